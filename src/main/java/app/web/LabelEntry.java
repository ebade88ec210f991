/*
 * Mutable record tying a label to a count and an index; its constructor takes the index first.
 */
package app.web;

final class LabelEntry {
    String label;
    int count;
    int index;

    LabelEntry(final int index, final String label, final int count) {
        this.label = label;
        this.count = count;
        this.index = index;
    }
}

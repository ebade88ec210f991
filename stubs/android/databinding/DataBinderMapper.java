// Stand-in for the data binding runtime's mapper base class: maps no layouts and has no
// sub-mappers.
package android.databinding;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBinderMapper {

    /** The mappers this one collects; none by default. */
    public List<DataBinderMapper> a() {
        return new ArrayList<DataBinderMapper>();
    }
}

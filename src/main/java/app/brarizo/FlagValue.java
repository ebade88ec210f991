package app.brarizo;

public interface FlagValue {
}

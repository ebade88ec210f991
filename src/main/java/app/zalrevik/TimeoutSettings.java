package app.zalrevik;

public interface TimeoutSettings {
}

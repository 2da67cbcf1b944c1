package app.event;

/**
 * Marker type with no methods; implementing it adds no behavior.
 */
public interface EventMarker {
}

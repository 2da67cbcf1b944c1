package app.login;

/**
 * Marker type for the login screen that a FacebookLoginHolder serves.
 */
public interface LoginHandler {
}

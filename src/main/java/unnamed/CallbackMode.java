/*
 * Callback choices for events; account login and logout pass NONE.
 */
package unnamed;

public enum CallbackMode {

    A,

    B,

    NONE,
    ;
}

package co.syvavel.utils;

/**
 * Has no members; within co.syvavel.utils, UUID means this class unless java.util.UUID is imported.
 */
public class UUID {
}

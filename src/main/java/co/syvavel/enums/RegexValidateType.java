/*
 * Holds four string keys, such as "email" and "url", as constants on a plain class.
 */
package co.syvavel.enums;

public class RegexValidateType {
    public static final String VALIDATE_EMAIL = "email";
    public static final String VALIDATE_URL = "url";
    public static final String VALIDATE_POSTAL = "postal";
    public static final String VALIDATE_FULL_URL = "fullUrl";
}

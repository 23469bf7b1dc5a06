package co.syvavel.utils;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String EMPTY = "";

    /**
     * All the characters the english alphabet contains.
     */
    public static String[] alphabetArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * The Space char.
     */
    public static String SPACE = " ";

    /**
     * Returns the passed String in Title Case. If the passed string contains two consecutive words
     * then both of them will have their first character as a capital letter
     *
     * @param input
     * @return string containing titlecase characters
     */
    public static String toTitleCase(final String input) {
        if (input == null) {
            return null;
        }

        // The flag starts true so the first letter is capitalised. A digit after whitespace leaves
        // it true, so the next letter is also capitalised: "3rd street" becomes "3Rd Street".
        boolean lastCharWasWhiteSpace = true;
        StringBuilder sb = new StringBuilder(input);
        int len = sb.length();
        for (int i = 0; i < len; i++) {
            char currentChar = sb.charAt(i);
            if (lastCharWasWhiteSpace) {
                if (Character.isWhitespace(currentChar) || Character.isDigit(currentChar)) {
                    lastCharWasWhiteSpace = true;
                } else {
                    sb.setCharAt(i, Character.toTitleCase(currentChar));
                    lastCharWasWhiteSpace = false;
                }
            } else {
                // Only whitespace starts a new word; punctuation does not, and later letters are
                // lowercased, so "o'NEIL" becomes "O'neil".
                if (Character.isWhitespace(currentChar)) {
                    lastCharWasWhiteSpace = true;
                } else {
                    sb.setCharAt(i, Character.toLowerCase(currentChar));
                }

            }
        }
        return sb.toString();
    }

    /**
     * The type key picks one pattern, and String.matches must match the whole of data. An unknown
     * key returns false; a null type or data throws inside the try, is logged, and also returns
     * false.
     */
    public static boolean regexValidation(String type, String data) {
        try {
            switch (type) {
                case "email":
                    //validate email returns true or false
                    return (data.matches("(^[A-z0-9._%+-]+@[A-z0-9.-]+\\.[A-z]{2,}$)"));
                case "url":
                    //validate url returns true or false
                    return (data.matches("^(http[s]?:\\/\\/www\\.|http[s]?:\\/\\/|ftp:\\/\\/|www\\.){0,1}([0-9A-Za-z-\\.@:%_\\+~#=]+)+((\\.[a-zA-Z]{2,3})+)(\\/(.)*)?(\\?(.)*)?$"));
                case "fullUrl":
                    //validate url returns true or false
                    return (data.matches("^(http[s]?:\\/\\/www\\.|http[s]?:\\/\\/|ftp:\\/\\/|www\\.)([0-9A-Za-z-\\.@:%_\\+~#=]+)+((\\.[a-zA-Z]{2,3})+)(\\/(.)*)?(\\?(.)*)?$"));
                // Only the final pattern is used, accepting US ZIP codes ("12345" or "12345-6789")
                // or uppercase Canadian codes such as "K1A 0B1"; the other patterns above are
                // notes only.
                case "postal":
                    //validate postal
                    //International use -  (^[0-9A-Z]([-]?[0-9A-Z]){3,7}$)
                    //US - (^\d{5}(-\d{4})?$)
                    //UK - (GIR ?0AA|[A-PR-UWYZ]([0-9]{1,2}|([A-HK-Y][0-9]([0-9ABEHMNPRV-Y])?)|[0-9][A-HJKPS-UW]) ?[0-9][ABD-HJLNP-UW-Z]{2})
                    //CA -
                    //(^\d{5}(-\d{4})?$)|(^[ABCEGHJKLMNPRSTVXY]{1}\d{1}[A-Z]{1} *\d{1}[A-Z]{1}\d{1}$)
                    return (data.matches("(^\\d{5}(-\\d{4})?$)|(^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$)"));

            }
        } catch (Exception e) {
            Log.d("Error", "regexValidation: " + e.getMessage());
        }
        return false;
    }

    public static String stripHttp(String url) {
        if (url != null) {
            if (url.toLowerCase().contains("http://")) {
                return url.replaceAll("(?i)http://", "");
            } else {
                return url;
            }
        } else {
            return "";
        }
    }

    /**
     * Only null or zero length counts as empty; " " is not empty.
     */
    public static boolean isEmpty(String string){
        if(string == null || string.equals("")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns def for null or "", otherwise the string itself: isEmpty(null, "n/a") gives "n/a".
     */
    public static String isEmpty(String string, String def){
        if(string == null || string.equals("")){
            return def;
        }else{
            return string;
        }
    }

    public static String getYoutubeId(String url){
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find())
        {
            return matcher.group();
        }
        return "";
    }

    public static boolean isFacebookLink(String url){
        String pattern = "(?:https?://)?(?:www\\.)?(mbasic.facebook|m\\.facebook|facebook|fb)\\.(com|me)/(?:(?:\\w\\.)*#!/)?(?:pages/)?(?:[\\w\\-.]*/)*([\\w\\-.]*)";
        // matches requires the whole link to fit, and ? is not allowed in the path, so
        // "facebook.com/page" is true but "facebook.com/page?ref=1" is false.
        return url.matches(pattern);
    }

    public static boolean isYoutubeLink(String url){
        // Either pattern matching the whole link is enough; the first accepts any path after a
        // youtube or youtu.be host, such as "youtu.be/abc", while the second requires an
        // 11-character video id.
        return  url.matches("^(http(s)?:\\/\\/)?(m.|(w){3}.)?youtu(be|.be)?(\\.com)?\\/.+") ||
                url.matches("(?:https?:)?(?:\\/\\/)?(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube(?:-nocookie)?\\.com\\S*?[^\\w\\s-])([\\w-]{11})(?=[^\\w-]|$)(?![?=&+%\\w.-]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w.-]*");
    }

    public static boolean isVideoLink(String url){
        // Example: "clip.mp4" matches, but "clip.mp4?x=1" does not, since its tail from the last
        // '.' is ".mp4?x=1"; such links still return true if they are YouTube links.
        String[] videoExtensionArray = new String[]{".mp4",".m4a", ".m4v", ".f4v", ".f4a", ".m4b", ".m4r", ".f4b", ".mov"};
        for(String extension : videoExtensionArray){
            // The extension is taken from the last '.' (the whole link when it has none) and
            // compared case-sensitively, so ".MP4" does not match.
            if(url.substring(Math.max(0, url.lastIndexOf("."))).equals(extension)){
                return true;
            }
        }
        //Check for youtube links
        if(isYoutubeLink(url)){
            return true;
        }
        return false;
    }

    public static boolean isPdfLink(String url){
        if(!url.isEmpty()) {
            // The tail from the last '.' is lowercased and only needs to contain ".pdf", so
            // "Guide.PDF" and "doc.pdf?dl=1" are true but "doc.pdf.zip" is false.
            if (url.substring(Math.max(0, url.lastIndexOf("."))).toLowerCase().contains(".pdf")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}

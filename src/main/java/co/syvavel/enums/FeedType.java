/*
 * Defines six enum constants, from Book to Creators, with no attached data.
 */
package co.syvavel.enums;

public enum FeedType {
    Book, Category, General, Favourite, Suggested, Creators
}

/*
 * Holds a fixed table of categories, each with an id, a name and a TourType, and picks them out by
 * TourType, by LocationType or by array position. The getCategories filters build a new list on
 * each call, with a placeholder of id 0 at the head. getCategories() and getItem work on the
 * shared array itself. Category equality and hashing use the id alone.
 */
package co.syvavel.entities;

import co.syvavel.enums.LocationType;
import co.syvavel.enums.TourType;

import java.util.LinkedList;
import java.util.List;

public class Categories {
    /**
     * One category entry. locType is never assigned in this class, so it stays null for every
     * entry.
     */
    public static class Category {
        private int id;
        private String name;
        private TourType type;
        private LocationType locType;

        public Category(int id, String name, TourType type){
            this.id = id;
            this.name = name;
            this.type = type;
        }

        /**
         * Changing the id also changes equals and hashCode, so an entry already stored as a
         * HashSet element or a HashMap key can no longer be found.
         */
        public void setId(int id) {
            this.id=id;
        }

        public int getId() {
            return id;
        }


        public void setName(String name) {
          this.name=name;
        }

        public String getName() {
            return name;
        }

        public TourType getType() { return type; }


        /**
         * Gives 31 + id, so id 5 hashes to 36. It depends only on the id, matching equals.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + this.id;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Category other = (Category) obj;
            if (this.getId() != other.getId())
                return false;
            return true;
        }
    }

    /**
     * 110 entries: ids 1 to 44 are General, 45 to 68 Book, and 69 to 89 Music. The 21 Film entries
     * repeat ids 69 to 89 with the same names. For the first 89 entries, the array position is the
     * id minus 1.
     */
    static Category[] categories = new Category[]{
            new Category(1,"Business and Industry", TourType.General),
            new Category(2,"Entertainment", TourType.General),
            new Category(3,"Family and Relationships", TourType.General),
            new Category(4,"Fitness and Wellness", TourType.General),
            new Category(5,"Food and Drink", TourType.General),
            new Category(6,"Hobbies and Activities", TourType.General),
            new Category(7,"Lifestyle and Culture", TourType.General),
            new Category(8,"People", TourType.General),
            new Category(9,"Places and Events", TourType.General),
            new Category(10,"Shopping and Fashion", TourType.General),
            new Category(11,"Sports and Outdoors", TourType.General),
            new Category(12,"Technology", TourType.General),

            // fill in the attraction types
            new Category(13,"Bars / pubs", TourType.General),
            new Category(14,"Concerts", TourType.General),
            new Category(15,"Dance clubs", TourType.General),
            new Category(16,"Darts", TourType.General),
            new Category(17,"Fashion events", TourType.General),
            new Category(18,"Movies", TourType.General),
            new Category(19,"Poetry", TourType.General),
            new Category(20,"Casino / gambling", TourType.General),
            new Category(21,"Cultural events", TourType.General),
            new Category(22,"Dancing", TourType.General),
            new Category(23,"Dinner parties at home", TourType.General),
            new Category(24,"Aerobics", TourType.General),
            new Category(25,"Boating/Sailing", TourType.General),
            new Category(26,"Fishing", TourType.General),
            new Category(27,"Horseback Riding", TourType.General),
            new Category(28,"Ice Skating", TourType.General),
            new Category(29,"Kayaking/Canoeing", TourType.General),
            new Category(30,"Mountain Climbing", TourType.General),
            new Category(31,"Snow skiing / Snowboarding", TourType.General),
            new Category(32,"Swimming", TourType.General),
            new Category(33,"Water skiing", TourType.General),
            new Category(34,"Wind surfing / surfing", TourType.General),
            new Category(35,"Biking", TourType.General),
            new Category(36,"Camping", TourType.General),
            new Category(37,"Hiking", TourType.General),
            new Category(38,"Hunting", TourType.General),
            new Category(39,"Jogging / running", TourType.General),
            new Category(40,"Martial Arts", TourType.General),
            new Category(41,"In-line skating", TourType.General),
            new Category(42,"Snowmobiling", TourType.General),
            new Category(43,"Walking", TourType.General),
            new Category(44,"Weight lifting", TourType.General),


            // fill in book categories
            new Category(45,"Art",TourType.Book),
            new Category(46,"Biography",TourType.Book),
            new Category(47,"Business",TourType.Book),
            new Category(48, "Children",TourType.Book),
            new Category(49,"Classics",TourType.Book),
            new Category(50,"Cooking",TourType.Book),
            new Category(51,"Crime",TourType.Book),
            new Category(52,"Fantasy",TourType.Book),
            new Category(53,"Fiction",TourType.Book),
            new Category(54,"Gay And Lesbian",TourType.Book),
            new Category(55,"Historical Fiction",TourType.Book),
            new Category(56, "History",TourType.Book),
            new Category(57,"Mystery & Suspense",TourType.Book),
            new Category(58,"Non Fiction",TourType.Book),
            new Category(59,"Paranormal",TourType.Book),
            new Category(60,"Philosophy",TourType.Book),
            new Category(61, "Poetry",TourType.Book),
            new Category(62,"Psychology",TourType.Book),
            new Category(63,"Religion & Spirituality",TourType.Book),
            new Category(64,"Romance",TourType.Book),
            new Category(65,"Science",TourType.Book),
            new Category(66,"Science Fiction",TourType.Book),
            new Category(67,"Self Help",TourType.Book),
            new Category(68,"Travel",TourType.Book),



            // fill in music categories
            new Category(69,"Alternative",TourType.Music),
            new Category(70,"Children's Music",TourType.Music),
            new Category(71,"Classical",TourType.Music),
            new Category(72,"Comedy",TourType.Music),
            new Category(73,"Country",TourType.Music),
            new Category(74,"Dance",TourType.Music),
            new Category(75,"Electronic",TourType.Music),
            new Category(76,"Essentials",TourType.Music),
            new Category(77,"Fitness & Workout",TourType.Music),
            new Category(78,"Greatest Hits",TourType.Music),
            new Category(79,"Hip-Hop/Rap",TourType.Music),
            new Category(80,"Inspirational",TourType.Music),
            new Category(81,"Jazz",TourType.Music),
            new Category(82,"Metal",TourType.Music),
            new Category(83,"Musique francophone",TourType.Music),
            new Category(84,"New Artists",TourType.Music),
            new Category(85,"Pop",TourType.Music),
            new Category(86,"R&B/Soul",TourType.Music),
            new Category(87,"Rock",TourType.Music),
            new Category(88,"Singer/Songwriter",TourType.Music),
            new Category(89,"Soundtrack World",TourType.Music),

            // fill in movie categories
            new Category(69,"Alternative",TourType.Film),
            new Category(70,"Children's Music",TourType.Film),
            new Category(71,"Classical",TourType.Film),
            new Category(72,"Comedy",TourType.Film),
            new Category(73,"Country",TourType.Film),
            new Category(74,"Dance",TourType.Film),
            new Category(75,"Electronic",TourType.Film),
            new Category(76,"Essentials",TourType.Film),
            new Category(77,"Fitness & Workout",TourType.Film),
            new Category(78,"Greatest Hits",TourType.Film),
            new Category(79,"Hip-Hop/Rap",TourType.Film),
            new Category(80,"Inspirational",TourType.Film),
            new Category(81,"Jazz",TourType.Film),
            new Category(82,"Metal",TourType.Film),
            new Category(83,"Musique francophone",TourType.Film),
            new Category(84,"New Artists",TourType.Film),
            new Category(85,"Pop",TourType.Film),
            new Category(86,"R&B/Soul",TourType.Film),
            new Category(87,"Rock",TourType.Film),
            new Category(88,"Singer/Songwriter",TourType.Film),
            new Category(89,"Soundtrack World",TourType.Film),



    };


    /**
     * Returns the shared array, so a change made through it is seen by every later lookup.
     */
    public static Category[] getCategories(){
        return categories;
    }

    public static List<Categories.Category> getCategories(TourType type){
        // A LinkedList is built fresh on each call, so callers may change it without touching the
        // table.
        List<Categories.Category> l = new LinkedList<>();
        int i =0;
        for(Category c: categories){
            // True only on the first pass, so the placeholder is added once at the head, and only
            // when the array is not empty. getCategories(TourType.Book) gives the placeholder plus
            // 24 entries. Passing null gives the placeholder alone, since no entry has a null
            // type.
            if(i==0){
                l.add(new Category(0,"Select a Category",null));
            }
            if(c.type == type) {
                l.add(c);
            }
            i++;
        }
        return l;
    }

    public static List<Categories.Category> getCategories(LocationType type){
        List<Categories.Category> l = new LinkedList<>();
        int i =0;
        for(Category c: categories){
            if(i==0){
                l.add(new Category(0,"Select a Category",null));
            }
            // Since every locType is null, a non-null type yields just the placeholder, and null
            // yields the placeholder followed by all 110 entries.
            if(c.locType == type) {
                l.add(c);
            }
            i++;
        }
        return l;
    }

    public static Category getItem(int id) {

        // Looks up by array position, not by id: getItem(5) returns id 6, "Hobbies and
        // Activities", and getItem(89) returns the Film "Alternative". Positions outside 0 to 109
        // throw ArrayIndexOutOfBoundsException.
        return categories[id];
    }

    /**
     * An instance method, unlike the rest of the class; it returns 110.
     */
    public int getCount() {
        return categories.length;

    }
}

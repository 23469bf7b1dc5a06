/*
 * Retrofit declaration of the app's REST endpoints, where each method becomes an HTTP request
 * whose path is resolved against the base URL of the Retrofit instance that creates it. Each
 * {name} segment is filled from the @Path parameter with the same name, so the order of the Java
 * parameters does not matter. @Body parameters are sent as the request body. Every method returns
 * a Call that does nothing until it is executed or enqueued. Most replies are decoded into the
 * generic Response wrapper, while the location and locality methods decode straight into their own
 * types.
 */
package co.syvavel.connections;

import co.syvavel.entities.Book;
import co.syvavel.entities.Category;
import co.syvavel.entities.Creators;
import co.syvavel.entities.Locality;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.MediaLink;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;
import co.syvavel.entities.Trending;
import co.syvavel.entities.User;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Webservice {

    @GET("trending")
    Call<Response<Trending>> getTrendingList();

    @GET("creators/popular/{offset}/{limit}/{userid}/{lat}/{long}")
    Call<Response<Creators>> getCreatorsList(
            @Path("offset") int offset,
            @Path("limit") int limit,
            @Path("userid") String userId,
            @Path("lat") String latitude,
            @Path("long") String longitude);

    /**
     * The path order is keyword, userid, offset, limit even though the parameters are declared in
     * a different order; binding is by name, and the trailing slash is kept in the URL.
     */
    @GET("creators/search/{keyword}/{userid}/{offset}/{limit}/")
    Call<Response<Creators>> getSearchCreatorsList(
            @Path("offset") int offset,
            @Path("limit") int limit,
            @Path("userid") String userId,
            @Path("keyword") String keyword);

    @GET("follow/following/{userId}")
    Call<Response<Creators>> getFollowingCreatorsList(
            @Path("userId") String userId
    );

    @GET("follow/followme/{userId}")
    Call<Response<Creators>> getFollowersCreatorsList(
            @Path("userId") String userId
    );

    /**
     * The keyword is URL-encoded into a path segment, so "old town" is sent as "old%20town".
     */
    @GET("catalog/search/{keyword}/{offset}/{limit}")
    Call<Response<Book>> getBookToursByKeyword(
            @Path("keyword") String keyword,
            @Path("offset") int offset,
            @Path("limit") int limit);

    @GET("catalog/filter/{letter}/{offset}/{limit}")
    Call<Response<Book>> getBookToursByLetter(
            @Path("letter") String letter,
            @Path("offset") int offset,
            @Path("limit") int limit);

    @GET("tour/user/{userId}/{owner}")
    Call<Response<Tour>> getUserTours(
            @Path("userId") String userId,
            @Path("owner") String owner);

    @GET("tour/cat/{categoryId}/{userId}/{offset}/{limit}")
    Call<Response<Tour>> getGuidesByCategory(
            @Path("categoryId") String categoryId,
            @Path("userId") String userId,
            @Path("offset") int offset,
            @Path("limit") int limit);

    @GET("tour/suggest/{userId}/{offset}/{limit}")
    Call<Response<Tour>> getSuggestedGuides(
            @Path("userId") String userId,
            @Path("offset") int offset,
            @Path("limit") int limit);

    @GET("tour/fav/{userId}")
    Call<Response<Tour>> getFavouriteGuides(
            @Path("userId") String userId);

    @GET("follow/tours/{userId}")
    Call<Response<Tour>> getFollowersTours(
            @Path("userId") String userId);

    @GET("tour/search/{keyword}/{userId}/{offset}/{limit}")
    Call<Response<Tour>> getGuidesByKeyword(
            @Path("keyword") String keyword,
            @Path("userId") String userId,
            @Path("offset") int offset,
            @Path("limit") int limit);

    /**
     * Same path as saveFollowCreator; only the HTTP method, DELETE here and GET there, tells the
     * server which action to take.
     */
    @DELETE("follow/{userId}/{creatorId}")
    Call<Response> saveUnfollowCreator(
            @Path("userId") String userId,
            @Path("creatorId") String creatorId);

    @GET("follow/{userId}/{creatorId}")
    Call<Response> saveFollowCreator(
            @Path("userId") String userId,
            @Path("creatorId") String creatorId);

    /**
     * The path puts userId first, but tourId is the first Java parameter, so arguments must be
     * passed in declared order, not path order.
     */
    @DELETE("tour/share/{userId}/{tourId}")
    Call<Response> unfollowTour(
            @Path("tourId") String tourId,
            @Path("userId") String userId);

    /**
     * Three methods post to the same user/ path, and only the contents of the body tells the
     * server which request is meant.
     */
    @POST("user/")
    Call<Response<User>> getUserInfo(
            @Body RequestBody body);


    @POST("user/")
    Call<Response<User>> getDataUserWithId(
            @Body RequestBody body);

    @POST("login/")
    Call<Response<User>> login(
            @Body RequestBody body);

    @POST("recover/")
    Call<Response> recoverEmail(
            @Body RequestBody body);

    /**
     * Combines a path segment with a request body in one POST.
     */
    @POST("register/{userId}")
    Call<Response> updatePassword(
            @Path("userId") String userId,
            @Body RequestBody body);

    @POST("media/")
    Call<Response> saveMedia(
            @Body RequestBody body);

    @DELETE("media/{mediaId}")
    Call<Response> deleteMedia(
            @Path("mediaId") String mediaId);

    @DELETE("user/{userId}")
    Call<Response> deleteAccount(
            @Path("userId") String userId);

    @POST("user/")
    Call<Response<User>> recoverUserWithToken(
            @Body RequestBody body);


    /**
     * Both values are ints placed into the path as decimal text, for example categories/0/1.
     */
    @GET("categories/{parentId}/{tourType}")
    Call<Response<Category>> getCategoryList(
            @Path("parentId") int parentId,
            @Path("tourType") int tourType);

    @GET("media/{locationId}")
    Call<Response<MediaLink>> getMediaLinks(
            @Path("locationId") String locationId);


    @POST("report/")
    Call<Response> reportGuide(
            @Body RequestBody body);

    @GET("tour/list/{tourId}")
    Call<Response<Tour>> getSingleTour(
            @Path("tourId") String tourId);

    /**
     * Doubles are written in Java's default text form, so 51.5 becomes the segment "51.5"; the
     * reply is decoded straight into LocationData, with no Response wrapper.
     */
    @GET("location/{latitude}/{longitude}/{locationId}")
    Call<LocationData> getLocationData(
            @Path("latitude") double latitude,
            @Path("longitude") double longitude,
            @Path("locationId") String locationId);

    /**
     * Uses query parameters instead of path segments, so the request is
     * json?input=...&inputtype=...&fields=...&key=..., with each value URL-encoded and the reply
     * decoded straight into Locality.
     */
    @GET("json")
    Call<Locality> getLocalityData(
            @Query("input") String inputParam,
            @Query("inputtype") String inputType,
            @Query("fields") String fields,
            @Query("key") String key);
}

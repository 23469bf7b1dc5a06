/*
 * Client-side calls for user accounts against the app's JSON API: email registration, registration
 * from a user object, email login, account activation, fetching, updating and storing a refresh
 * token. Each request method builds a Gson JsonObject, sends it with the inherited HTTP helpers,
 * then reads the status, id or results array from the reply string. The JsonArray overload of
 * getObjectFromJson is the hand-written parser that getUserData and loginWithEmail both rely on.
 * getUser(Profile) builds a local User without any network call.
 */
package co.syvavel.resources;

import android.os.Bundle;
import android.util.Log;

import co.syvavel.entities.Tour;
import co.syvavel.entities.User;

import com.facebook.Profile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserResource extends LandResource<Tour> {

	/**
	 * Copies the Gson-built collection into an ArrayList, so callers get a List even though the
	 * reflection type is Collection.
	 */
	public List<User> getListFromJson(JsonArray jsonArray) {
		Collection<User> collectionUser = getCollectionFromJson(jsonArray);
		return new ArrayList<User>(collectionUser);
	}

	public Collection<User> getCollectionFromJson(JsonArray jsonArray) {
		// The anonymous TypeToken subclass keeps the generic type Collection<User> at runtime, so
		// Gson knows the element class; a raw Collection type would give untyped map elements
		// instead of User objects.
		Type type = new TypeToken<Collection<User>>() {
		}.getType();
		return gson.fromJson(jsonArray, type);
	}

	/**
	 * Reads only the first array element and maps server keys to setters by hand, for example
	 * "fbid" to facebookId and "u_resto" to faveRestaurant. An empty array returns a new User on
	 * which no setter was called. Every key must be present, because Gson's get returns null for a
	 * missing key and getAsString then throws; the caller's catch block decides the outcome.
	 */
	public User getObjectFromJson(JsonArray jsonArray, Class<User> clazz) {
		User user = new User();
		if (jsonArray.size() > 0) {
			JsonObject jsonObj = jsonArray.get(0).getAsJsonObject();
			user.setUid(jsonObj.get("id").getAsString());
			user.setFacebookId(jsonObj.get("fbid").getAsString());
			user.setFirstName(jsonObj.get("firstname").getAsString());
			user.setLastName(jsonObj.get("lastname").getAsString());
			user.setLocation(jsonObj.get("location").getAsString());
			user.setAvatar(jsonObj.get("img_avatar").getAsString());
			user.setBackground(jsonObj.get("img_background").getAsString());
			user.setProximity(jsonObj.get("proximity").getAsString());
			user.setPassion(jsonObj.get("u_passion").getAsString());
			user.setFaveMovie(jsonObj.get("u_movie").getAsString());
			user.setFaveBook(jsonObj.get("u_book").getAsString());
			user.setFaveRestaurant(jsonObj.get("u_resto").getAsString());
			user.setFaveArtist(jsonObj.get("u_artist").getAsString());
			user.setFaveActor(jsonObj.get("u_actor").getAsString());
			user.setPaypalEmail(jsonObj.get("pp_email").getAsString());
			user.setRefreshToken(jsonObj.get("refreshToken").getAsString());
			// exists is set true only here, for a user read from a server record, while
			// getUser(Profile) sets it false.
			user.setExists(true);
		}
		return user;
	}


	/**
	 * Unlike the array overload, this relies on Gson's reflective mapping, so fields are filled
	 * only where JSON keys match User's field names or serialized names.
	 */
	public User getObjectFromJson(JsonObject jsonObj, Class<User> clazz) {
		return gson.fromJson(jsonObj, clazz);
	}

	/**
	 * Builds a user object from Facebook's local profile data
	 *
	 * @param profile
	 * @return user object with fb information
	 */
	public User getUser(Profile profile) {
		User newUser = new User();
		// A null profile yields a blank User with no field set.
		if (profile != null) {
			newUser.setFacebookId(profile.getId());
			newUser.setFirstName(profile.getFirstName());
			newUser.setLastName(profile.getLastName());
			newUser.setExists(false);
			// Requests a 256 by 256 picture URI and stores it as a string.
			newUser.setAvatar(profile.getProfilePictureUri(256, 256).toString());
		}
		return newUser;
	}

	/**
	 * Get user data from the server
	 *
	 * @param userId
	 */
	public User getUserData(String userId, String fb) {
		// The body is {"uid": userId}, plus "searchtype": "fb" when fb equals "fb" in any letter
		// case, for example "FB". The fb check runs before the try, so a null fb throws to the
		// caller instead of being logged.
		JsonObject json = new JsonObject();
		json.addProperty("uid", userId);
		if (fb.equalsIgnoreCase("fb"))
		    json.addProperty("searchtype", "fb");
		String userStatusCode = null;
		JsonArray userJsArray = null;
		User returnedUser = null;
        String response;
		try {
			response = postJsonToUrl(json, LAND_API_URL_PREFIX + "/user/", LAND_REQUEST_HEADER);
			userStatusCode = getStatusFromResponse(response);
			// compareTo(...) == 0 is an exact, case-sensitive match. The method returns null both
			// for a non-OK status and for any exception, so callers cannot tell the two apart.
			if (userStatusCode.compareTo("OK") == 0) {
				userJsArray = getResultsArrayFromResponse(response);
				returnedUser = getObjectFromJson(userJsArray, User.class);
			}
		} catch (Exception e) {
			Log.e("BaseResource", "RESOURCE: Error getting User info - " + e.getMessage());
		}
		return returnedUser;
	}

	/**
	 * Save paypal refresh token for the given user
	 *
	 * @param userId
	 */
	public boolean savePaypalToken(String userId, String refreshToken) {
		JsonObject userField = new JsonObject();
		userField.addProperty("refreshToken", refreshToken);

		try {
			// Posts to /register/<userId>, the same path updateUser uses, with a body holding only
			// the refreshToken key. Any exception returns false.
			String response = postJsonToUrl(userField, LAND_API_URL_PREFIX + "/register/" + userId, LAND_REQUEST_HEADER);
			String statusCode = getStatusFromResponse(response);
			return (statusCode.equals("OK"));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Register a user with email, using blank avatar and background images
	 *
	 * @param signUpUser
	 * @return whether the server answered with an OK status
	 */
	public Boolean registerWithEmail(User signUpUser) {
		// Serializes the whole User with Gson, then drops the uid, tours and fbid keys so they are
		// not sent; removing an absent key does nothing.
		JsonObject userField = gson.toJsonTree(signUpUser).getAsJsonObject();
		userField.remove("uid");
		userField.remove("tours");
		userField.remove("fbid");
		
		userField.addProperty("registration_type", "email");
		userField.addProperty("img_avatar", "blank");
		userField.addProperty("img_background", "blank");

		String userId = null, code = null;
		try {
			String response = postJsonToUrl(userField, LAND_API_URL_PREFIX + "/register/", LAND_REQUEST_HEADER);
			userId = getIdFromResponse(response);
			// The uid is set even when registration fails: a reply without an id leaves it as the
			// empty string, not null.
			if (userId != null) {

				signUpUser.setUid(userId);
			} else {
				signUpUser.setUid("");
			}

			code = getStatusFromResponse(response);
			Log.e("Status code: ", code);
			// Success is judged by the status alone, whether or not an id came back.
			return code.equals("OK");
		} catch (Exception e) {
			Log.e("BaseResource", "RESOURCE: Error registering User log - " + e.getMessage());
			return false;
		}

	}

	/**
	 * Returns a Bundle in which STATUS_CODE is always set and USER holds the parsed user, or null
	 * if the post or the parsing throws. The array parser always returns a User, so USER is stored
	 * even for an empty results array; in that case the parser did not set the user's exists flag.
	 */
	public Bundle loginWithEmail(String email, String password) {

		JsonObject userField = new JsonObject();
		userField.addProperty("email", email);
		userField.addProperty("password", password);

		try {
			String response = postJsonToUrl(userField, LAND_API_URL_PREFIX + "/login/", LAND_REQUEST_HEADER);
			Bundle status = new Bundle();
			status.putSerializable("STATUS_CODE", getStatusFromResponse(response));

			JsonArray userJsArray = getResultsArrayFromResponse(response);
			User userData = getObjectFromJson(userJsArray, User.class);
			if (userData != null) {
				status.putSerializable("USER", userData);
			}
			return status;

		} catch (Exception e) {
			Log.e("BaseResource", "RESOURCE: Error login User log - " + e.getMessage());
			return null;
		}

	}

	/**
	 * Register a user on the server and set the returned id on it
	 *
	 * @return the given user, or null on error
	 */
	public User createUser(User user) {
		// Unlike registerWithEmail, fbid stays in the body and no registration type or blank
		// images are added. The status is not checked, so a reply without an id returns the user
		// with uid "", and null comes back only on an exception.
		JsonObject userField = gson.toJsonTree(user).getAsJsonObject();
		userField.remove("uid");
		userField.remove("tours");

		String userId = null;

		try {
			String response = postJsonToUrl(userField, LAND_API_URL_PREFIX + "/register/", LAND_REQUEST_HEADER);
			userId = getIdFromResponse(response);
			if (userId != null) {
				user.setUid(userId);
			} else {
				user.setUid("");
			}

		} catch (Exception e) {
			Log.e("BaseResource", "RESOURCE: Error creating User log - " + e.getMessage());
			return null;
		}

		return user;
	}

	/**
	 * Activates a user account via the given verification path
	 *
	 * @param path
	 */
	public String activateAccount(String path) {
		String code = "";
		try {
			// path is appended unchanged to the API prefix and fetched with GET; an empty string,
			// not null, signals an error.
			String response = getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + path, LAND_REQUEST_HEADER);
			code = getStatusFromResponse(response);
		} catch (Exception e) {
			Log.e("BaseResource", "RESOURCE: Error activating Account log - " + e.getMessage());
			code = "";
		}
		return code;
	}

	/**
	 * Update information of an existing user.
	 *
	 * @param user
	 */
	public User updateUser(User user) {
		// Drops the id, uid, password, tours and three image keys so they are not sent; the uid
		// goes into the URL instead.
		JsonObject userField = gson.toJsonTree(user).getAsJsonObject();
		userField.remove("id");
		userField.remove("uid");
		userField.remove("password");
		userField.remove("tours");
		userField.remove("avatar");
		userField.remove("profilePicture");
		userField.remove("coverPicture");
		boolean status = false;

		try {
			String response = postJsonToUrl(userField, LAND_API_URL_PREFIX + "/register/" + user.getUid(), LAND_REQUEST_HEADER);
			String statusCode = getStatusFromResponse(response);
			status = statusCode.equals("OK");
		} catch (Exception e) {
			Log.e("BaseResource", "RESOURCE: Error updating User log - " + e.getMessage());
		}

		// Returns the same instance that was passed in, not a copy carrying server data; null
		// covers both a non-OK status and an exception.
		if (status) {
			return user;
		} else {
			return null;
		}

	}

}

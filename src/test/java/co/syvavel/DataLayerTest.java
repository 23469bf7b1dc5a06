package co.syvavel;

import org.junit.Test;

import java.util.List;

import co.syvavel.entities.Category;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.feed.ExploreLandDataSource;
import co.syvavel.feed.MenuCategory.MenuCategoryRepository;
import co.syvavel.resources.CategoryResource;
import co.syvavel.resources.LandResource;
import co.syvavel.resources.UserResource;
import co.syvavel.utils.Convert;
import co.syvavel.utils.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DataLayerTest extends ServerTest {

    @Test
    public void categoryTreeRootsComeThroughBothClients() throws Exception {
        List<Category> fromResource = new CategoryResource().getCategoryList("0", "0");
        List<Category> fromRepository = await(new MenuCategoryRepository().getNumberCategory(0, 0));

        assertFalse(fromResource.isEmpty());
        assertEquals(fromResource.size(), fromRepository.size());
        for (Category category : fromResource) {
            assertEquals(0, category.getParentId());
            assertFalse(category.getTitle().isEmpty());
        }
        assertEquals(fromResource.get(0).getTitle(), fromRepository.get(0).getTitle());
    }

    @Test
    public void theFavouritesOfAPagedListComeOnceAcrossItsRanges() {
        ExploreLandDataSource favourites = new ExploreLandDataSource(Boolean.TRUE, "1");
        List<Tour> all = favourites.loadRangeInternal(0, 100);
        assertFalse(all.isEmpty());
        assertEquals(1, favourites.loadRangeInternal(0, 1).size());
        assertTrue(favourites.loadRangeInternal(all.size(), 20).isEmpty());
    }

    @Test
    public void registeredUserReadsBack() {
        UserResource resource = new UserResource();
        User user = new User();
        user.setUserEmail("walker" + System.nanoTime() + "@app.example");
        user.setPassword("walk");
        user.setFirstName("Wanda");
        user.setLastName("Walker");

        assertTrue(resource.registerWithEmail(user));
        assertFalse(user.getUid().isEmpty());
        User read = resource.getUserData(user.getUid(), "");
        assertEquals(user.getUid(), read.getUid());
        assertEquals("Wanda", read.getFirstName());
        assertEquals("Walker", read.getLastName());

        assertNull(resource.getUserData("no-such-user", ""));
        assertFalse("the same e-mail registers once", resource.registerWithEmail(user));
    }

    @Test
    public void landResourceReadsStatusResultsAndId() {
        LandResource<Object> resource = new LandResource<>();
        String error = "{\"status\":\"Error: No Result\",\"results\":[]}";

        assertEquals("Error: No Result", resource.getStatusFromResponse(error));
        assertEquals(0, resource.getResultsArrayFromResponse(error).size());
        assertNull(resource.getIdFromResponse(error));
        assertEquals("12", resource.getIdFromResponse("{\"status\":\"OK\",\"results\":{\"id\":\"12\"}}"));
        try {
            resource.getResultsArrayFromResponse("{\"status\":\"OK\"}");
            fail("a missing results key must not read as a list");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void conversionsTheScreensDependOn() {
        assertEquals(0, Convert.toDateN("not a date").getTime());
        assertEquals(12, Convert.toIntegerN("12.50"));
        assertEquals(0.0, Convert.toDoubleN(null), 0);
        assertEquals(45.123457, Double.valueOf(Convert.roundTo6Decimals(45.1234567)), 0);
        assertEquals("30", Convert.roundTo2Decimals(30.0));
        assertEquals("1990-03-05", DateUtils.formatDate("03/05/1990"));
        assertEquals("", DateUtils.formatDate(""));
        assertFalse(DateUtils.isAfterCurrentDate("2001-01-01"));
        assertTrue(DateUtils.isAfterCurrentDate("2999-01-01"));
    }
}

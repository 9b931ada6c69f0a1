package com.lorvinix;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.model.Category;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainRepositoryTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    private MainRepository loadedRepository() {
        MainRepository repository = MainRepository.getInstance(app);
        LiveData<Boolean> status = repository.getRootAPIStatus();
        await(() -> Boolean.TRUE.equals(status.getValue()));
        return repository;
    }

    @Test
    public void rootDataFillsTheConfigurationAndCategories() {
        GlobalObject.displaySelectScreen = false;
        MainRepository repository = loadedRepository();

        assertTrue(GlobalObject.displaySelectScreen);
        List<Category> categories = repository.getRootCategoryList().getValue();
        assertTrue(categories.size() >= 3);
        assertTrue(repository.getCarouselLiveDataobject().getValue().size() > 0);
    }

    @Test
    public void serverDownGivesTheNoResponseError() {
        standIn.server.stop();
        MainRepository repository = MainRepository.getInstance(app);
        repository.getRootAPIStatus();

        await(() -> repository.getLiveSplashDataError().getValue() != null);
        assertEquals(MainRepository.ERROR_NO_RESPONSE, (int) repository.getLiveSplashDataError().getValue());
        assertEquals(null, repository.getRootAPIStatus().getValue());
    }

    @Test
    public void categoryRowsThenARowsNextPage() {
        MainRepository repository = loadedRepository();
        LiveData<List<Object_SubCategories>> rows = repository.getSubCatLMDListBrowse(0);
        await(() -> rows.getValue() != null);

        Object_SubCategories longRow = null;
        for (Object_SubCategories row : rows.getValue()) {
            if (row.getObjectVideoLis().size() == 20) {
                longRow = row;
            }
        }
        assertNotNull("a row with a full first page", longRow);

        repository.fetchMoreVods(longRow.getFeed() + "&start-index=1");
        LiveData<List<ObjectVideo>> more = repository.getLiveDataObjectMoreVideos();
        await(() -> more.getValue() != null);
        assertTrue(more.getValue().size() > 0 && more.getValue().size() < 20);
        assertTrue(!longRow.getObjectVideoLis().contains(more.getValue().get(0)));

        repository.fetchMoreVods(longRow.getFeed() + "&start-index=9");
        await(() -> more.getValue().isEmpty());
    }
}

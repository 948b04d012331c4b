/*
 * Tests of profile storage: Codec's encoding of stored JSON, and AuthProfileRepository's saving,
 * listing and switching of profiles. The repository checks run after resetCache, so the values
 * must come back from storage rather than from memory.
 */
package com.obsalin.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obsalin.CampusWifi;
import com.obsalin.StandIns;
import com.obsalin.di.Injector;
import com.obsalin.entity.User;
import com.obsalin.school.AuthProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CampusWifi.class)
public class ProfileStoreTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void codecRoundTripsAndReadsPlainJson() {
        String json = "{\"schoolName\":\"同济大学\"}";
        // decode also accepts text that was never encoded, so plain JSON comes back unchanged.
        assertEquals(json, Codec.decode(Codec.encode(json)));
        assertEquals(json, Codec.decode(json));
    }

    @Test
    public void storedProfilesStandInForTheInMemoryOneAndSwitchesPersist() {
        AuthProfileRepository repo = Injector.getInstance().resolve(AuthProfileRepository.class);
        AuthProfile[] schools = Injector.getInstance().resolve(AuthProfileFileStore.class)
                .readAuthProfiles().get("示例传媒学院");
        assertNull(repo.getCurrentProfile());
        AuthProfile first = schools[0];
        first.setUser(new User("2024001", "campus123"));
        repo.saveProfile(first);
        AuthProfile added = Injector.getInstance().resolve(AuthProfileFileStore.class)
                .readAuthProfiles().get("示例杭州学院")[0];
        repo.addProfile(added);

        // Drops the repository's in-memory state, so the checks below read what saveProfile and
        // addProfile stored: the saved profile is current, and both profiles count in
        // getAllProfiles.
        repo.resetCache();
        assertEquals("示例传媒学院", repo.getCurrentProfile().getSchoolName());
        assertEquals("2024001", repo.getCurrentProfile().getUser().getUsername());
        assertEquals(2, repo.getAllProfiles().size());
        repo.setCurrentProfile(first);
        // The switch from first to added must show both through loadCurrentProfile and through
        // getCurrentProfile.
        repo.switchProfile(added);
        assertEquals("示例杭州学院", repo.loadCurrentProfile().getSchoolName());
        assertEquals("示例杭州学院", repo.getCurrentProfile().getSchoolName());
    }
}

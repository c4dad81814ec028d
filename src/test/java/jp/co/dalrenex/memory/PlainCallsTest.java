/*
 * Robolectric tests of the app's static helpers: typed preference storage and its three clears,
 * saving a Facebook session and restoring it into a Facebook object, the DateTimeUtils conversions
 * and checks, and FaceBookUtil's avatar URL and clear. Every preference call is static, so init
 * runs before each test with the Robolectric application to give those calls a store. Values
 * written in one test can still be present when the next test starts.
 */
package jp.co.dalrenex.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.android.Facebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.co.dalrenex.memory.commonlib.CustomSharedPreferences;
import jp.co.dalrenex.memory.socials.facebook.DateTimeUtils;
import jp.co.dalrenex.memory.socials.facebook.FaceBookUtil;

@RunWith(RobolectricTestRunner.class)
public class PlainCallsTest {
    /**
     * These are the keys that both clearUserInfo and logOut are expected to drop, while the
     * unrelated key "s" must survive both.
     */
    private static final String[] USER_KEYS = {"deviceToken", "deviceKind", "userId", "fbToken", "fbId"};

    @Before
    public void init() {
        CustomSharedPreferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void preferencesKeepEachTypeAndTheClearsDropTheirKeys() {
        CustomSharedPreferences.setPreferences("s", "text");
        CustomSharedPreferences.setPreferences("b", true);
        CustomSharedPreferences.setPreferences("i", 7);
        CustomSharedPreferences.setPreferences("f", 1.5f);
        // 1L << 40 is 1099511627776, which is beyond int range, so reading it back intact shows
        // the value was kept as a long.
        CustomSharedPreferences.setPreferences("l", 1L << 40);
        // Running init again before the reads checks that the values come back from a store that
        // has just been set up anew.
        CustomSharedPreferences.init(RuntimeEnvironment.getApplication());
        assertEquals("text", CustomSharedPreferences.getPreferences("s", ""));
        assertTrue(CustomSharedPreferences.getPreferences("b", false));
        assertEquals(7, CustomSharedPreferences.getPreferences("i", 0));
        // A delta of 0 demands an exact match, and 1.5f is exactly representable.
        assertEquals(1.5f, CustomSharedPreferences.getPreferences("f", 0f), 0);
        assertEquals(1L << 40, CustomSharedPreferences.getPreferences("l", 0L));

        // Pass 0 tests clearUserInfo and pass 1 tests logOut. Each pass refills the user keys
        // first, so both clears start from the same state.
        for (int clear = 0; clear < 2; clear++) {
            for (String key : USER_KEYS) {
                CustomSharedPreferences.setPreferences(key, "value");
            }
            if (clear == 0) {
                CustomSharedPreferences.clearUserInfo();
            } else {
                CustomSharedPreferences.logOut();
            }
            for (String key : USER_KEYS) {
                // The key is used as the assertion message, so a failure names the key that
                // survived.
                assertEquals(key, "gone", CustomSharedPreferences.getPreferences(key, "gone"));
            }
            assertEquals("text", CustomSharedPreferences.getPreferences("s", ""));
        }
        // Unlike the two clears above, clearAll also drops "s", and the int falling back to 0
        // shows that the other typed keys go too.
        CustomSharedPreferences.clearAll();
        assertEquals("gone", CustomSharedPreferences.getPreferences("s", "gone"));
        assertEquals(0, CustomSharedPreferences.getPreferences("i", 0));
    }

    @Test
    public void savedFacebookSessionIsRestoredIntoAFacebook() {
        // The token and expiry are checked on the restored Facebook, and the id is checked under
        // the "fbId" preference key.
        CustomSharedPreferences.saveFacebookSession("token", "42", 123456789L, 1L);
        Facebook facebook = new Facebook("app");
        CustomSharedPreferences.restoreFacebookSession(facebook);
        assertEquals("token", facebook.getAccessToken());
        assertEquals(123456789L, facebook.getAccessExpires());
        assertEquals("42", CustomSharedPreferences.getPreferences("fbId", ""));
    }

    @Test
    public void datesTakeTheJapaneseFormsAndOnlyExactDatesAreValid() {
        DateTimeUtils dates = new DateTimeUtils(RuntimeEnvironment.getApplication());
        // GregorianCalendar months count from zero, so 2 is March. The expected form pads both the
        // month and the day to two digits.
        assertEquals("2024年03月05日", DateTimeUtils.ConvertToJapanDate(new GregorianCalendar(2024, 2, 5).getTime()));
        assertEquals("2024年03月05日", dates.ConvertToJapanDate("2024-03-05 10:00:00"));
        // A string that does not parse is returned unchanged rather than raising an error.
        assertEquals("not a date", dates.ConvertToJapanDate("not a date"));
        // Only the date prefix is fixed; the time text after the space is left unchecked.
        assertTrue(dates.ConvertToJapanDateNewComment("2024-03-05 15:30:00").startsWith("2024年03月05日 "));
        assertEquals("", dates.ConvertToJapanDateNewComment(""));
        // The slash form drops leading zeros, so 2024-03-05 becomes 2024/3/5.
        assertEquals("2024/3/5", dates.ConvertDateStringToString("2024-03-05 10:00:00"));
        assertEquals("2024/3/5", DateTimeUtils.CalendarToString(new GregorianCalendar(2024, 2, 5)));

        // isValidDate wants a zero-padded yyyy/MM/dd, and checkDate rejects a day that does not
        // exist, such as 30 February.
        assertTrue(DateTimeUtils.isValidDate("2024/03/05"));
        assertFalse(DateTimeUtils.isValidDate("2024/3/5"));
        assertFalse(DateTimeUtils.checkDate("2024/02/30"));
        assertFalse(DateTimeUtils.isValidDate("05.03.2024"));

        // ParseDate takes either a dash or a slash as separator, and gives null when there is no
        // separator.
        assertEquals(new GregorianCalendar(2024, 2, 5).getTime(), dates.ParseDate("2024-03-05"));
        assertEquals(new GregorianCalendar(2024, 2, 5).getTime(), dates.ParseDate("2024/03/05"));
        assertNull(dates.ParseDate("20240305"));

        assertEquals(Arrays.asList("2024-03-05", "10:00:00"),
                Arrays.asList(DateTimeUtils.getDateString("2024-03-05 10:00:00"), DateTimeUtils.getTimeString("2024-03-05 10:00:00")));
        // With no time part after the date, getTimeString gives an empty string.
        assertEquals("", DateTimeUtils.getTimeString("2024-03-05"));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyPassedThisYear() {
        // The birth date is today less 20 years plus 30 days, so the birthday is still 30 days
        // away and the age is 19. Moving it back 60 days puts the birthday 30 days in the past,
        // which gives 20.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DATE, 30);
        assertEquals(19, DateTimeUtils.getAge(birth.getTime()));
        birth.add(Calendar.DATE, -60);
        assertEquals(20, DateTimeUtils.getAge(birth.getTime()));
    }

    @Test
    public void avatarUrlUsesTheKeptIdAndClearExpiresTheSession() {
        CustomSharedPreferences.setPreferences("fbId", "42");
        // The URL is built from the id kept under "fbId".
        assertEquals("http://graph.facebook.com/42/picture?width=9999&redirect=false", FaceBookUtil.getFaceBookAvarta());

        Activity activity = Robolectric.setupActivity(Activity.class);
        // mFb is static, so the test reaches it through the class after constructing the util.
        FaceBookUtil util = new FaceBookUtil(activity, activity);
        FaceBookUtil.mFb.setAccessToken("token");
        assertTrue(FaceBookUtil.mFb.isSessionValid());
        // After clear, the session is no longer valid and getSession gives null.
        util.clear();
        assertFalse(FaceBookUtil.mFb.isSessionValid());
        assertNull(FaceBookUtil.mFb.getSession());
    }
}

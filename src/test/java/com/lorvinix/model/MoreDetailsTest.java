/*
 * Checks how MoreDetails picks the shown name and whether the register and login links appear,
 * from the login flag and the user id, and that setUid applies the same rules again.
 */
package com.lorvinix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnevia.filmrise.GlobalObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreDetailsTest {

    @Test
    public void loginRulesPickTheShownNameAndLinks() {
        // Set before any object is built, since the member cases read this global name.
        GlobalObject.uname = "Dana";

        // Login off keeps the given name with no links; login on with uid 0 gives Guest and links;
        // login on with a nonzero uid gives the global name and no links.
        MoreDetails disabled = new MoreDetails("Given", 5, false);
        assertEquals("Given", disabled.getUserName());
        assertFalse(disabled.getIsShowRegLog());

        MoreDetails guest = new MoreDetails("Given", 0, true);
        assertEquals("Guest", guest.getUserName());
        assertTrue(guest.getIsShowRegLog());

        MoreDetails member = new MoreDetails("Given", 7, true);
        assertEquals("Dana", member.getUserName());
        assertFalse(member.getIsShowRegLog());

        member.setUid(0);
        assertEquals("Guest", member.getUserName());
        assertTrue(member.getIsShowRegLog());
        guest.setUid(3);
        assertEquals("Dana", guest.getUserName());
        assertFalse(guest.getIsShowRegLog());
    }
}

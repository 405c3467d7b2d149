/*
 * Builds MainActivity under Robolectric and checks that the pager starts on its second page with
 * the home fragment shown, and that the "mine" tab hides home and shows MyFragment.
 */
package com.tool.audio

import androidx.viewpager.widget.ViewPager
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.mine.ui.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = AppTestSupport.reset()

    @Test
    fun startsOnRecommendAndShowsMine() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // Index 1 is the second pager page.
        assertEquals(1, pager.currentItem)
        assertFalse(HomeFragment.sHomeFragment.isHidden)
        assertTrue(MyFragment.sMyFragment.isHidden)

        activity.findViewById<android.view.View>(R.id.tab_mine).performClick()
        // Waiting is needed because the fragment switch finishes only after queued work runs.
        AppTestSupport.waitFor("mine shown") { !MyFragment.sMyFragment.isHidden }
        assertTrue(HomeFragment.sHomeFragment.isHidden)
    }
}

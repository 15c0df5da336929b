/*
 * Checks that NewsActivity turns the server's two channels into tabs and lists each channel's news
 * in its own fragment. It also checks that tapping an item opens NewsWebActivity with that item's
 * details. The tab strip is the first child of the TabLayout. Each page's list is found through
 * the activity's fragment list, after idling the looper so the fragment has a view.
 */
package com.task.jjb.net.ui.activity.news_money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.web.NewsWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void channelsShowAsTabsAndAChannelListsItsNews() {
        TestServer.signIn("i16-news-list");
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Tabs are added only after the channels load, so the test waits on the strip before
        // counting.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabLayout)).getChildAt(0);
        TestServer.await(() -> strip.getChildCount() > 0);
        assertEquals("新闻", ((TextView) screen.findViewById(R.id.base_title)).getText().toString());
        assertEquals(2, strip.getChildCount());
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("科技", ((TextView) strip.getChildAt(1)).getText().toString());

        RecyclerView first = list(screen, 0);
        TestServer.await(() -> first.getChildCount() == 2);
        assertEquals("今日要闻", text(first.getChildAt(0), R.id.item_news_title));
        assertEquals("本地新闻", text(first.getChildAt(0), R.id.item_news_bottom));
        assertEquals("城市生活", text(first.getChildAt(1), R.id.item_news_title));

        // Clicking the second tab selects page 1, and idling lets the page change take effect
        // before its list is looked up.
        strip.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView second = list(screen, 1);
        TestServer.await(() -> second.getChildCount() == 1);
        assertEquals("新手机发布", text(second.getChildAt(0), R.id.item_news_title));

        second.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), next.getComponent().getClassName());
        // The extras come from the tapped item: its url, id, title and summary. A separate title
        // extra is checked as well.
        assertEquals("https://static.app.example/news/n201", next.getStringExtra("url"));
        assertEquals("科技频道", next.getStringExtra("title"));
        assertEquals("n201", next.getStringExtra("news_id"));
        assertEquals("新手机发布", next.getStringExtra("news_title"));
        assertEquals("新手机发布摘要", next.getStringExtra("news_desc"));
    }

    /**
     * Idles first so pending fragment work commits. requireView throws if the page fragment has no
     * view yet.
     */
    private static RecyclerView list(NewsActivity screen, int page) {
        ShadowLooper.idleMainLooper();
        return screen.getFragmentList().get(page).requireView().findViewById(R.id.base_rv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

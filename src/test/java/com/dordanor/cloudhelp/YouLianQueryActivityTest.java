package com.dordanor.cloudhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dordanor.cloudhelp.activity.YouLianQueryActivity;
import com.dordanor.cloudhelp.adapter.YouLianAdapter;
import com.dordanor.cloudhelp.bean.YouLinaBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YouLianQueryActivityTest {

    @Test
    public void listsEachFollowedOutsideLinkWithItsSiteCountLinkBackAndRank() {
        YouLianQueryActivity screen = Flow.open(YouLianQueryActivity.class, new Intent().putExtra("url", "www.mysite.example"));
        YouLianAdapter<YouLinaBean> adapter = (YouLianAdapter<YouLinaBean>) ((ListView) screen.findViewById(R.id.lv)).getAdapter();
        List<YouLinaBean> links = adapter.getAdapterData();

        Flow.waitFor("the last link's rank", () -> adapter.getCount() == 3 && links.get(2).getRanking() != null);

        assertEquals("茶园伙伴", links.get(0).getTitle());
        assertEquals("http://www.partner-one.example/", links.get(0).getUrl());
        assertEquals("2", links.get(0).getShouLu());
        assertEquals("是", links.get(0).getState());
        assertEquals("1", links.get(0).getRanking());
        // The ftp link cannot be checked; the links after it still are.
        assertEquals("目录下载", links.get(1).getTitle());
        assertEquals("0", links.get(1).getShouLu());
        assertNull(links.get(1).getRanking());
        assertEquals("紫砂工坊", links.get(2).getTitle());
        assertEquals("1", links.get(2).getShouLu());
        assertEquals("否", links.get(2).getState());
        assertEquals("1", links.get(2).getRanking());
    }

    @Test
    public void aClosedQueryShowsNoLateNoLinkMessage() {
        ActivityController<YouLianQueryActivity> query = Robolectric.buildActivity(YouLianQueryActivity.class,
                new Intent().putExtra("url", "www.teanews.example")).setup();
        query.pause().stop().destroy();

        long end = System.currentTimeMillis() + 2500;
        Flow.waitFor("the no-link message's time", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(query.get()).getNextStartedActivity());
    }
}

package com.dordanor.cloudhelp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dordanor.cloudhelp.activity.YouLianQueryActivity;
import com.dordanor.cloudhelp.adapter.YouLianAdapter;
import com.dordanor.cloudhelp.bean.YouLinaBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouLianQueryActivityTest {

    @Test
    public void listsEachFollowedOutsideLinkWithItsSiteCountLinkBackAndRank() {
        YouLianQueryActivity screen = Flow.open(YouLianQueryActivity.class, new Intent().putExtra("url", "www.mysite.example"));
        YouLianAdapter<YouLinaBean> adapter = (YouLianAdapter<YouLinaBean>) ((ListView) screen.findViewById(R.id.lv)).getAdapter();
        List<YouLinaBean> links = adapter.getAdapterData();

        Flow.waitFor("both links' ranks", () -> adapter.getCount() == 2 && links.get(1).getRanking() != null);

        assertEquals("茶园伙伴", links.get(0).getTitle());
        assertEquals("http://www.partner-one.example/", links.get(0).getUrl());
        assertEquals("2", links.get(0).getShouLu());
        assertEquals("是", links.get(0).getState());
        assertEquals("1", links.get(0).getRanking());
        assertEquals("紫砂工坊", links.get(1).getTitle());
        assertEquals("1", links.get(1).getShouLu());
        assertEquals("否", links.get(1).getState());
        assertEquals("1", links.get(1).getRanking());
    }
}

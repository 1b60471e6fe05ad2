package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;

import com.telrelix.gamecenter.sdk.offline.models.ScoreStore;
import com.telrelix.gamecenter.sdk.offline.utils.XmlConfigUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score store reads its SMS number, confirm template and exchanges from assets/store/config.xml. */
@RunWith(RobolectricTestRunner.class)
public class StoreConfigTest {

    @Test
    public void shippedConfigGivesTelThreePartTemplateAndStores() throws Exception {
        XmlConfigUtil util = new XmlConfigUtil();
        util.init(RuntimeEnvironment.getApplication().getAssets().open("store/config.xml"));
        assertEquals("1060000000", util.getTel());
        // StoreConfirmDialog shows a text only when the template splits into exactly 3 parts.
        assertEquals(3, util.getContent().split("#").length);
        assertEquals(2, util.getScoreStoreList().size());
        ScoreStore first = util.getScoreStoreList().get(0);
        assertEquals("金币礼包", first.getName());
        assertEquals("DH1", first.getCmd());
        assertEquals(5, first.getMoney());
        assertEquals(1, first.getImageType());
    }
}

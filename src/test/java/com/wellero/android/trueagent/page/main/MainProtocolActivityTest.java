/*
 * Runs MainProtocolActivity through PageDriver, posting the JSON commands a page would send. Each
 * test then checks the web view stack, the answers, the started intents or the dialogs. push adds
 * a new WebView, and pop or close goes back down the stack. A setResult reaches the page that
 * pushed, under that page's requestCode. The dialog tests click buttons on ShadowDialog's latest
 * dialog and read the reply with await. bundle installs the hybrid pages before every test.
 */
package com.wellero.android.trueagent.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.page.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Navigation, dialogs and the report page through the hybrid window. */
@RunWith(RobolectricTestRunner.class)
public class MainProtocolActivityTest {

    @Before
    public void bundle() {
        PageDriver.installBundle();
    }

    @Test
    public void windowLoadsThePageAndAnswersNavigation() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        WebView first = window.webView();
        // Pages load by file URL from the hybrid folder under HTML_HYBRID_FOLDER.
        assertEquals("file://" + TrueAgentApplication.HTML_HYBRID_FOLDER + "/hybrid/commands.html",
                shadowOf(first).getLastLoadedUrl());

        // requestCode 7 tags the push, so the result the pushed page sets comes back to the first
        // page under that code.
        window.post("{\"action\":\"push\",\"type\":\"webview\",\"parameters\":{\"url\":\"login.html\",\"requestCode\":\"7\"}}");
        window.idle(500);
        WebView second = window.webView();
        // Each push creates its own WebView rather than reloading the first one.
        assertNotSame(first, second);
        // The result is posted before pop, and it reaches the first page once pop runs.
        window.post("{\"action\":\"setResult\",\"parameters\":{\"resultCode\":1,\"data\":{\"picked\":\"x\"}}}");
        window.post("{\"action\":\"pop\"}");
        // The test awaits on the first web view because the answer belongs to the page that
        // pushed. That answer carries requestCode 7, resultCode 1 and the data object.
        PageDriver.Answer answer = window.await(first, 1).get(0);
        assertEquals("7", answer.requestCode);
        assertEquals(1, answer.resultCode);
        assertEquals("x", answer.json().getString("picked"));
        window.idle(500);
        // Once the pop has been idled through, the first web view is the shown one again.
        assertSame(first, window.webView());

        window.post("{\"action\":\"open\",\"type\":\"browser\",\"parameters\":{\"url\":\"https://example.org/\"}}");
        window.idle(100);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The external browser is reached with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        window.post("{\"action\":\"replace\",\"type\":\"view\",\"parameters\":{\"class\":\"mainview\",\"defaultPage\":\"commands.html\"}}");
        window.idle(100);
        // replace with class mainview starts HomeActivity and finishes this window.
        Intent home = shadowOf(window.activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(window.activity.isFinishing());
    }

    @Test
    public void closeLeavesTheFirstPageAnswering() {
        PageDriver window = PageDriver.main("commands.html");
        WebView first = window.webView();
        // Two pushes stack three pages: commands, commands, login.
        window.post("{\"action\":\"push\",\"type\":\"webview\",\"parameters\":{\"url\":\"commands.html\"}}");
        window.idle(500);
        window.post("{\"action\":\"push\",\"type\":\"webview\",\"parameters\":{\"url\":\"login.html\"}}");
        window.idle(500);
        // close goes past both pushed pages, back to the first one.
        window.post("{\"action\":\"close\"}");
        window.idle(500);
        assertSame(first, window.webView());
        // The first page must still answer. A dialog it opens replies to it under requestCode c
        // once OK is pressed.
        window.post("{\"action\":\"alert\",\"type\":\"dialog\",\"parameters\":{\"requestCode\":\"c\",\"title\":\"T\",\"message\":\"M\",\"okBtn\":\"OK\"}}");
        window.idle(100);
        // button1 is the dialog's positive button, here OK.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("c", window.await(first, 1).get(0).requestCode);
    }

    @Test
    public void unknownNamesAndStrayPercentOrPlusSignsLeaveThePageAnswering() {
        PageDriver window = PageDriver.main("commands.html");
        // An unknown action and then an unknown alert type are posted. The dialog posted after
        // them must still show and answer.
        WebView page = window.post("{\"action\":\"constant\"}");
        window.post("{\"action\":\"alert\",\"type\":\"sheet\"}");
        // The message holds a percent sign, and the later one a plus sign. Both must reach the
        // dialog text unchanged.
        window.post("{\"action\":\"alert\",\"type\":\"dialog\",\"parameters\":{\"requestCode\":\"p\",\"title\":\"T\",\"message\":\"50% done\",\"okBtn\":\"OK\"}}");
        window.idle(100);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("50% done", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.findViewById(android.R.id.button1).performClick();
        assertEquals("p", window.await(page, 1).get(0).requestCode);
        // There is no requestCode here, so only the shown text is checked, not an answer.
        window.post("{\"action\":\"alert\",\"type\":\"dialog\",\"parameters\":{\"title\":\"T\",\"message\":\"1+1=2\",\"okBtn\":\"OK\"}}");
        window.idle(100);
        assertEquals("1+1=2", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void reportPageOpensWithTheDealerCode() {
        // The dealer id set in the data center appears in the report page's URL as the dealercode
        // query value.
        TrueAgentDataCenter.getInstance().setDealerId("agent01");
        PageDriver window = PageDriver.main("commands.html");
        window.post("{\"action\":\"replace\",\"type\":\"view\",\"parameters\":{\"class\":\"reportPerformancePage\"}}");
        window.idle(500);
        assertEquals("https://config-server.example/taa-api/echo?dealercode=agent01",
                shadowOf(window.webView()).getLastLoadedUrl());
    }

    @Test
    public void dialogsAnswerTheButtonAndHide() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        // This dialog has two buttons, and the test presses Cancel (button2).
        WebView page = window.post("{\"action\":\"alert\",\"type\":\"dialog\",\"parameters\":{\"requestCode\":\"d\",\"title\":\"T\",\"message\":\"M\",\"okBtn\":\"OK\",\"cancelBtn\":\"Cancel\"}}");
        window.idle(100);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(android.R.id.button2).performClick();
        // Pressing Cancel answers with dialogAction 1.
        assertEquals(1, window.await(page, 1).get(0).json().getInt("dialogAction"));

        // A progress dialog sends no answer. It stays up until a hide progress command dismisses
        // it.
        window.post("{\"action\":\"alert\",\"type\":\"progress\",\"parameters\":{\"title\":\"Wait\",\"message\":\"Loading\"}}");
        window.idle(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        window.post("{\"action\":\"hide\",\"type\":\"progress\"}");
        window.idle(100);
        assertFalse(progress.isShowing());
    }
}

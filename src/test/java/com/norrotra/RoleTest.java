/*
 * Drives role reports through the game's "nativeUpload" interface and straight into
 * FusionCommonSdk, then checks from the captured log which of them produced output. events() reads
 * and then clears Robolectric's ShadowLog, so each assertion sees only what was logged since the
 * previous call. Each test calls it once right after startup to drop the launch output. The first
 * test also checks the Constants fields that a report with uploadType 1 fills, and counts the
 * billing receivers that report registers.
 */
package com.norrotra;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import app.order.model.Constants;
import pelrifen.vbteon.uexaec.irqcnf.FusionCommonSdk;
import pelrifen.vbteon.uexaec.irqcnf.FusionUserExtraData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Role reports to LGSDK's events; their names are hidden (""): Facebook drops them silently. */
public class RoleTest extends GameTestBase {
    /**
     * The first %d is uploadType and the second is roleLevel, and every other field is fixed. For
     * example, String.format(ROLE, 2, 8) gives uploadType:2 and roleLevel:8 with roleId 'r7' and
     * serverId 5.
     */
    static final String ROLE = "{uploadType:%d,serverId:5,serverName:'S5',roleId:'r7',roleName:'Ann',roleLevel:%d,"
            + "professionId:1,profession:'mage',power:100,vipLevel:0,gender:'f',payTotal:0,userMoney:0,partyid:0,"
            + "partyname:'',partyroleid:0,partyrolename:'',roleCTime:12345}";

    /** Since the last call: "log" for LGSDK's log line (hidden tag), "adjust" for Adjust refusing the empty token. */
    static String events() {
        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any message under an empty tag counts as one "log". Other tags, and "Adjust" lines
            // with any other message, are skipped.
            if (item.tag.isEmpty()) {
                seen.append("log ");
            } else if (item.tag.equals("Adjust") && item.msg.equals("Event Token can't be empty")) {
                seen.append("adjust ");
            }
        }
        // Clearing makes the next call report only newer lines; without it every assertion would
        // also see the earlier events.
        ShadowLog.clear();
        // The trim drops the trailing space, so two matches compare as "log adjust" and no match
        // gives "".
        return seen.toString().trim();
    }

    static long billingReceivers(MainActivity main) {
        // Counts only receivers on the application whose filter has the purchases-updated action,
        // so other registered receivers do not change the count.
        return shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("com.android.vending.billing.PURCHASES_UPDATED")).count();
    }

    @Test
    public void gameUploadsReachCreateRoleEnterGameAndLevelUp() throws Exception {
        MainActivity main = startGame();
        // Drains the launch output so the next assertion sees only this upload's events.
        events();
        game().callFromGame("nativeUpload", String.format(ROLE, 0, 1));
        // Type 0 gives both a log line and the Adjust refusal, and Constants.appId stays empty.
        assertEquals("log adjust", events());
        assertEquals("", Constants.appId);

        game().callFromGame("nativeUpload", String.format(ROLE, 1, 1));
        // Type 1 gives only the Adjust refusal, and after it Constants.appId holds the report's
        // roleId.
        assertEquals("adjust", events());
        assertEquals("r7", Constants.appId);
        assertEquals("s5", Constants.appSecret); // server_code + server id
        // The unconsumed-purchase query connects a billing client (no store here answers it).
        assertEquals(1L, billingReceivers(main));

        game().callFromGame("nativeUpload", String.format(ROLE, 2, 8));
        // Type 2, here with roleLevel 8, gives only the log line and no Adjust refusal.
        assertEquals("log", events());
    }

    @Test
    public void onlyTheTutorialKeyAndKnownTypesReport() throws Exception {
        MainActivity main = startGame();
        FusionUserExtraData data = new FusionUserExtraData();
        // Data type 9 together with the spare key "tutorial_completion" is the combination that
        // reports.
        data.setDataType(9);
        data.getSpare().put("key", "tutorial_completion");
        events();
        FusionCommonSdk.getInstance().FusionSubmitData(main, data);
        assertEquals("log adjust", events());
        // The same object is reused, so this submission and the dataType 5 one after it both still
        // carry "level_done"; the single check below covers both.
        data.getSpare().put("key", "level_done");
        FusionCommonSdk.getInstance().FusionSubmitData(main, data);
        data.setDataType(5);
        FusionCommonSdk.getInstance().FusionSubmitData(main, data);
        // Neither submission logged anything, because events() was not called in between and would
        // have shown either line.
        assertEquals("", events());
    }
}

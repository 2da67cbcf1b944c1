/*
 * Compares a remote manifest with the local one and downloads every entry whose value changed or
 * is new. checkUpdate runs on a worker thread: it fetches the remote manifest, reads the local
 * copy, computes the difference, downloads, and always posts updateComplete at the end. UI calls
 * are posted through a main-looper Handler because LoadingView's views are touched only on the
 * main thread. The local manifest is replaced by the remote one only after every download
 * succeeded.
 */
package com.norrotra.update;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrotra.GameConfig;
import com.norrotra.Global;
import com.norrotra.view.LoadingView;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    public static void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The "%@" placeholder in the manifest path is replaced by Global.netVersion.
                String checkPath = GameConfig.getManifestPath().replace("%@",  Global.netVersion);
                Log.d("checkPath", checkPath);
                String netStr = NetHelper.getJsonContent(checkPath);
                String localStr = readLocalManifest();
                JSONObject needUpdateList = new JSONObject();
                // An empty or malformed manifest makes org.json throw, which leaves needUpdateList
                // empty so no download starts.
                try {
                    needUpdateList = checkNeedUpdateList(netStr, localStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The manifest is saved only when every file came, so a failed one is fetched again.
                    if (needUpdateList.length() > 0 && updateRes(needUpdateList)) {
                        NetHelper.CopyNetToSDCard(checkPath, "manifest.json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is posted on every path, parse failures included, so the activity always
                // moves past the update step.
                updateComplete();
            }
        }).start();
    }

    private static boolean updateRes(JSONObject needUpdateList) throws JSONException {
        changeUIState(LoadingView.StateShowAll);
        int updateNum = 0;
        // Combined with &= so one failure makes the result false while the loop still tries the
        // remaining files.
        boolean allCopied = true;
        int totalNum = needUpdateList.length();
        Log.d("检测文件更新数量：", String.valueOf(totalNum));
        // Posting 0 of total first starts the bar empty. totalNum is above zero here because
        // checkUpdate only calls this with a non-empty list.
        updateProcess(updateNum, totalNum);
        Iterator<String> it = needUpdateList.keys();
        while (it.hasNext()) {
            String key = it.next();
            // The URL is upgrade root + manifest value + "/" + key. For example, key "img/a.png"
            // with value "12" fetches root + "12/img/a.png" and saves it as "img/a.png" under the
            // base directory.
            allCopied &= NetHelper.CopyNetToSDCard(GameConfig.getUpgradeRoot() + needUpdateList.getString(key) + "/" + key, key);
            updateNum ++;
            updateProcess(updateNum, totalNum);
        }
        return allCopied;
    }

    private static void changeUIState(final int state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingView.getInstance().changeState(state);
            }
        });
    }

    private static void updateProcess(final int updateNum, final int totalNum) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingView.getInstance().updateProcess(updateNum, totalNum);
            }
        });
    }

    private static void updateComplete() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.activity.updateComplete();
            }
        });
    }

    /**
     * A manifest already saved in the base directory takes precedence over the bundled asset.
     */
    private static String readLocalManifest() {
        if(FileUtil.isFileExist("manifest.json"))
            return NetHelper.getSDCardFile(FileUtil.getSDPATH() + "manifest.json");
        else
            return NetHelper.getAssetsFile("manifest.json");
    }
    /**
     * Only the remote manifest's keys are walked, so entries present only locally are ignored, and
     * the packConfigPath entry is never queued. Values are compared as strings: remote "4" against
     * local "3" queues the key with "4".
     */
    private static JSONObject checkNeedUpdateList(String netList, String localStr) throws JSONException {
        JSONObject netJson = new JSONObject(netList);
        JSONObject localJson = new JSONObject(localStr);
        JSONObject resultJson = new JSONObject();

        Iterator<String> it = netJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals(GameConfig.packConfigPath))
                continue;
            if (localJson.has(key)) {
                if (!(netJson.getString(key).equals(localJson.getString(key)))) {
                    resultJson.put(key, netJson.getString(key));
                }
            } else {
                resultJson.put(key, netJson.getString(key));
            }
        }
        return resultJson;
    }
}

/*
 * Shows a paged list of movements fetched from the host service, filtered by tabs, and lets the
 * user share a movement to a Facebook feed or through a Twitter tweet intent. onCreate builds the
 * parser and the filter tabs, then calls loadMovimenti, which sends a "MOVLIST" HostCallTask. The
 * reply comes back to onDocumentLoadedWithDialog, which binds the list and installs a click
 * handler. Clicking a placeholder row loads the next block, while clicking a shareable row opens a
 * dialog of share options. The Facebook path runs in this order: logout, login with the publish
 * permission, a "me" request for the user id, postToFeed, and an optional "MOVSHARE" call whose
 * success restarts the activity. The share fields, task and requestParams are shared state that
 * each step writes for a later callback to read.
 */
package it.nbf.mandorlacchio.ui.movimenti;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.ClientBalanceParser;
import it.nbf.mandorlacchio.model.MovementListParser;
import it.nbf.mandorlacchio.model.Movement;
import it.nbf.mandorlacchio.model.ActionOption;
import it.nbf.mandorlacchio.databinding.MovimentoLayoutBinding;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.FilterTabs;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.helpers.HostCallTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class MovimentoActivity extends FidelityBaseActivity {
    MovimentoLayoutBinding binding;

    /**
     * Created only in the Facebook share path, to cover the feed post; the handler parameter of
     * the same name in onDocumentLoadedWithDialog is a different dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * The most recent HostCallTask, overwritten by both the list load and the share call; the
     * result handler calls dismissDialog on it, so it must be the task whose reply is being
     * handled.
     */
    private HostCallTask task;
    /**
     * loadMovimenti replaces this with a new list, while the feed callback clears and refills it
     * in place, so a list load must have run before a share can post.
     */
    private List<RequestParam> requestParams;
    /**
     * Scratch holder for each parameter just before it is added to requestParams.
     */
    private RequestParam lastParam;
    /**
     * Created once in onCreate and kept for the activity's life; its getNextBlock value becomes
     * the "nbloc" request parameter, so the paging position lives here and is reset on each tab
     * change.
     */
    private MovementListParser movimentiParser;
    /**
     * Replaced with a new instance each time the Facebook confirmation is accepted;
     * onActivityResult forwards login results to whichever instance is current.
     */
    private CallbackManager callbackManager;
    private FilterTabs filterHelper;
    /**
     * Kept index-aligned with the rows of the share dialog adapter: row i of the dialog is option
     * i here, which the dialog click handler relies on.
     */
    private final List<ActionOption> shareOptions = new LinkedList<>();
    private final List<String> permissions = Collections.singletonList("publish_actions");
    private Movement selectedItem;
    private MovimentoParams menuItemHelper;
    /**
     * List scroll position restored after every successful load; it grows by a block when a
     * placeholder row triggers the next page and drops back to 0 on a tab change.
     */
    private Integer selectedPosition = 0;
    /**
     * The share fields below are copied from the last clicked movement and are only overwritten
     * when that movement enables the matching channel, so otherwise they keep the values of an
     * earlier movement.
     */
    private String shareMessage = "";
    private String twitterMessage = "";
    private String shareLink = "";
    private String twitterTitle = "";
    private String sharePicture = "";
    private String twitterUrl = "";
    /**
     * shareEnabled is tested against "S" after the feed post; itemCode and shareType become v01
     * and v02 of "MOVSHARE"; facebookUserId is taken from the Graph "me" response.
     */
    private String shareType = "", shareEnabled = "N", itemCode = "", facebookUserId = "";

    /**
     * Posts shareMessage to the Graph path "/" + facebookUserId + "/feed" with the current access
     * token. Once the asynchronous request completes, it sends "MOVSHARE" only when shareEnabled
     * equals "S". The callback does not read the Graph response, so that follow-up depends on
     * shareEnabled alone.
     */
    private void postToFeed() {
        try {
            final Bundle params = new Bundle();

            params.putString("message", shareMessage);
            // An empty link or picture is left out of the request bundle instead of being sent as
            // an empty field.
            if (!shareLink.equals("")) params.putString("link", shareLink);
            if (!sharePicture.equals("")) params.putString("picture", sharePicture);
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/" + facebookUserId + "/feed", params, HttpMethod.POST,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (shareEnabled.equals("S")) {
                                try {
                                    // Reuses the list built by the last loadMovimenti call, so
                                    // "MOVSHARE" carries exactly two parameters: v01 with the
                                    // movement id and v02 with the share type.
                                    requestParams.clear();
                                    lastParam = new RequestParam("v01", itemCode);
                                    requestParams.add(lastParam);
                                    lastParam = new RequestParam("v02", shareType);
                                    requestParams.add(lastParam);

                                    // disableDirectCallback is called before execute. The value
                                    // returned by execute is stored in the base-class field named
                                    // task, which this class's own task field hides. The
                                    // HostCallTask itself stays in this class's field so the
                                    // "MOVSHARE" branch can dismiss its dialog.
                                    task = new HostCallTask(MovimentoActivity.this, "MOVSHARE", requestParams);
                                    task.disableDirectCallback();
                                    MovimentoActivity.super.task = task.execute();
                                } catch (Exception e) {
                                    CrashLogger.recordCaughtException("SP_MovimentoActivity", "24-", e);
                                    AlertDialogBuilder.showError(MovimentoActivity.this);
                                }
                            }
                        }
                    });

            // Returns at once; the post and the "MOVSHARE" call both happen later, inside the
            // callback.
            request.executeAsync();
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_MovimentoActivity", "25-", e);
            AlertDialogBuilder.showError(this);
        }
    }


    /**
     * Single result handler for every HostCallTask this screen starts, dispatched by tag. The
     * dialog passed in is dismissed first on every path, success or failure.
     */
    @Override
    public void onDocumentLoadedWithDialog(Boolean success, Document document, String tag, String message, ProgressDialog progressDialog) {
        progressDialog.dismiss();

        // On failure both the passed dialog and the task's own dialog are dismissed, and the host
        // message is shown unchanged.
        if (success) {
            if (tag.equals("MOVLIST")) {
                // The document must be set and parsed before isSuccess or getItems mean anything;
                // a parse that reports no success leaves the current list and listener as they
                // were.
                movimentiParser.setDocument(document);
                movimentiParser.parseResponse();
                if (movimentiParser.isSuccess()) {
                    // A fresh adapter over the parser's item list is built on every load, and it
                    // passes along the menu item's getTipo value.
                    MovimentoAdapter adapter = new MovimentoAdapter(this, R.layout.movimentorowtipo1_layout, movimentiParser.getItems(), menuItemHelper.getTipo());
                    binding.lstMovimento.setAdapter(adapter);

                    task.dismissDialog();
                    try {
                        // Replacing the adapter resets the scroll position, so the saved position
                        // is reapplied. A failure here is only logged, because the list is already
                        // shown.
                        binding.lstMovimento.setSelection(selectedPosition);
                    } catch (Exception e) {
                        CrashLogger.recordCaughtException("SP_MovimentoActivity", "11-", e);
                    }

                    // With at least one item a share dialog adapter and a click handler are built;
                    // an empty result shows the empty label instead.
                    if (movimentiParser.getItems().size() > 0) {
                        // Rows of the share-option dialog are restyled each time they are drawn:
                        // centered text at size 18 with colors from the preferences.
                        final ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(this, R.layout.customdialog_layout) {
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView textView = view.findViewById(R.id.customDialog_txtDescr);

                                textView.setGravity(Gravity.CENTER);

                                textView.setTextSize(18);

                                try {
                                    // The color string joins the lbl_prefcolor resource with the
                                    // "pref_c11" preference, falling back to lbl_c11. If
                                    // Color.parseColor rejects the result, the exception is logged
                                    // and the row keeps its default background.
                                    textView.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_c11", getString(R.string.lbl_c11))));
                                } catch (Exception e) {
                                    CrashLogger.recordCaughtException("SP_MovimentoActivity", "12-", e);
                                }

                                try {
                                    // Same scheme for the text color, using "pref_fc11" with the
                                    // lbl_fc11 fallback; a bad value leaves the default text
                                    // color.
                                    textView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_fc11", getString(R.string.lbl_fc11))));
                                } catch (Exception e) {
                                    CrashLogger.recordCaughtException("SP_MovimentoActivity", "13-", e);
                                }

                                return view;
                            }
                        };

                        // Rebuilds the share options for the clicked movement and then either
                        // pages, opens the option dialog, or does nothing when no option applies.
                        AdapterView.OnItemClickListener onItemClickHandler = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                                try {
                                    // Both lists are cleared together so that dialog rows and
                                    // shareOptions stay index-aligned.
                                    dialogAdapter.clear();
                                    shareOptions.clear();
                                } catch (Exception e) {
                                    CrashLogger.recordCaughtException("SP_MovimentoActivity", "14-", e);
                                }

                                selectedItem = (Movement) adapterView.getItemAtPosition(position);

                                // The Facebook option (code "01") is added first, so it is always
                                // the top row when both channels apply; getCondividiFbPremio is
                                // copied into shareEnabled here.
                                if (selectedItem.getCondividiFb().equals("S")) {
                                    shareOptions.add(new ActionOption("01", getString(R.string.lbl_condivisionefb)));
                                    shareMessage = selectedItem.getCondividiFbTesto();
                                    shareLink = selectedItem.getCondividiFbUrl();
                                    sharePicture = selectedItem.getCondividiFbImmagine();
                                    itemCode = selectedItem.getIdMov();
                                    shareEnabled = selectedItem.getCondividiFbPremio();
                                }

                                // Twitter option (code "02"). twitterTitle gets getCondividiTwUrl
                                // and twitterUrl gets getTwImmagine, and both are appended to the
                                // tweet text later; itemCode is set again from the same movement
                                // id.
                                if (selectedItem.getCondividiTw().equals("S")) {
                                    shareOptions.add(new ActionOption("02", getString(R.string.lbl_condivisionetw)));
                                    twitterMessage = selectedItem.getCondividiTwTesto();
                                    twitterTitle = selectedItem.getCondividiTwUrl();
                                    twitterUrl = selectedItem.getTwImmagine();
                                    itemCode = selectedItem.getIdMov();
                                }

                                try {
                                    // Copies the option texts into the dialog adapter in
                                    // shareOptions order, preserving the index mapping.
                                    for (int i = 0; i < shareOptions.size(); i++) {
                                        dialogAdapter.add(shareOptions.get(i).getText());
                                    }
                                } catch (Exception e) {
                                    CrashLogger.recordCaughtException("SP_MovimentoActivity", "15-", e);
                                }

                                // A row for which isAbsent is true is removed from the parser's
                                // item list and the next block is requested; no dialog opens. For
                                // example, with getRecordsInBlock 20 and getNextBlock 2 the
                                // position goes from 0 to 19, and with any other block value it
                                // grows by 20, say from 19 to 39.
                                if (selectedItem.isAbsent()) {
                                    movimentiParser.getItems().remove(position);

                                    loadMovimenti();

                                    if (movimentiParser.getNextBlock() == 2) {
                                        selectedPosition += (movimentiParser.getRecordsInBlock() - 1);
                                    } else {
                                        selectedPosition += movimentiParser.getRecordsInBlock();
                                    }
                                } else if (shareOptions.size() > 0) {
                                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(MovimentoActivity.this);

                                    builderSingle.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int locationId) {
                                            // locationId is the tapped dialog row, which maps to
                                            // the same index in shareOptions.
                                            String selectedItemCode = shareOptions.get(locationId).getCode();

                                            // Facebook: a confirmation dialog shows the text that
                                            // will be posted.
                                            if (selectedItemCode.equals("01")) {
                                                AlertDialog.Builder builderInner = new AlertDialog.Builder(MovimentoActivity.this);

                                                builderInner.setTitle(getString(R.string.lbl_condivisionefb));

                                                builderInner.setMessage(shareMessage);

                                                builderInner.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The share type comes from the
                                                        // lbl_tipocondivisionefb resource and is later sent
                                                        // as v02.
                                                        shareType = getString(R.string.lbl_tipocondivisionefb);

                                                        try {
                                                            // Logs out and creates a new CallbackManager before
                                                            // each login. The login activity's result arrives
                                                            // through onActivityResult, which forwards it to
                                                            // this manager and so to the callback registered
                                                            // just below.
                                                            LoginManager.getInstance().logOut();
                                                            callbackManager = CallbackManager.Factory.create();

                                                            try {
                                                                LoginManager.getInstance().logInWithPublishPermissions(MovimentoActivity.this, permissions);

                                                                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                                                                    @Override
                                                                    public void onCancel() {

                                                                    }

                                                                    @Override
                                                                    public void onError(FacebookException exception) {
                                                                        CrashLogger.recordCaughtException("SP_MovimentoActivity", "18", exception);
                                                                        AlertDialogBuilder.showError(MovimentoActivity.this);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(LoginResult loginResult) {
                                                                        // Fetches the logged-in user; only "id" is read from
                                                                        // the reply, to build the feed path used by
                                                                        // postToFeed.
                                                                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                                                                new GraphRequest.GraphJSONObjectCallback() {
                                                                                    @Override
                                                                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                                                                        // A Graph error, or any exception in the block
                                                                                        // below, falls through to the error dialog at the
                                                                                        // end; the success path returns before reaching it.
                                                                                        if (response.getError() == null) {
                                                                                            try {
                                                                                                facebookUserId = object.getString("id");

                                                                                                // A non-cancelable progress dialog with a custom
                                                                                                // layout; a spinner is added to its
                                                                                                // dialog_layoutProgressBar container and its text is
                                                                                                // set to the loading label.
                                                                                                MovimentoActivity.this.progressDialog = new ProgressDialog(MovimentoActivity.this);
                                                                                                MovimentoActivity.this.progressDialog.setCancelable(false);
                                                                                                MovimentoActivity.this.progressDialog.show();
                                                                                                MovimentoActivity.this.progressDialog.setContentView(R.layout.activity_dialog);

                                                                                                LinearLayout preLay = MovimentoActivity.this.progressDialog.findViewById(R.id.dialog_layoutProgressBar);
                                                                                                ProgressBar pBar = new ProgressBar(MovimentoActivity.this, null, android.R.attr.progressBarStyle);

                                                                                                pBar.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                                                                                                pBar.setPadding(0, 0, 0, 10);

                                                                                                preLay.addView(pBar);
                                                                                                TextView txtDescr = MovimentoActivity.this.progressDialog.findViewById(R.id.dialog_txtDescr);
                                                                                                txtDescr.setText(getString(R.string.lbl_caricamento));

                                                                                                // The new thread only posts back to the UI thread,
                                                                                                // so postToFeed runs on the main thread after this
                                                                                                // callback returns. Because postToFeed only queues
                                                                                                // an asynchronous request, the progress dialog is
                                                                                                // dismissed as soon as the request is queued.
                                                                                                new Thread(new Runnable() {
                                                                                                    public void run() {
                                                                                                        runOnUiThread(new Runnable() {
                                                                                                            @Override
                                                                                                            public void run() {
                                                                                                                try {
                                                                                                                    postToFeed();
                                                                                                                } catch (Exception e) {
                                                                                                                    CrashLogger.recordCaughtException("SP_MovimentoActivity", "16-", e);
                                                                                                                }

                                                                                                                MovimentoActivity.this.progressDialog.dismiss();
                                                                                                            }
                                                                                                        });
                                                                                                    }
                                                                                                }).start();
                                                                                                // Skips the error dialog after a successful start.
                                                                                                return;
                                                                                            } catch (Exception e) {
                                                                                                CrashLogger.recordCaughtException("SP_MovimentoActivity", "17-", e);
                                                                                            }
                                                                                        }

                                                                                        AlertDialogBuilder.showError(MovimentoActivity.this);
                                                                                    }
                                                                                });

                                                                        Bundle parameters = new Bundle();

                                                                        // Several fields are requested, but only "id" is
                                                                        // used.
                                                                        parameters.putString("fields", "id,name,email,gender, birthday");
                                                                        request.setParameters(parameters);
                                                                        request.executeAsync();
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                CrashLogger.recordCaughtException("SP_MovimentoActivity", "19-", e);
                                                                AlertDialogBuilder.showError(MovimentoActivity.this);
                                                            }
                                                        } catch (Exception e) {
                                                            CrashLogger.recordCaughtException("SP_MovimentoActivity", "20-", e);
                                                            AlertDialogBuilder.showError(MovimentoActivity.this);
                                                        }
                                                    }
                                                });

                                                builderInner.setNegativeButton(getString(R.string.btn_annulla), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                builderInner.create();
                                                builderInner.show();
                                            } else if (selectedItemCode.equals("02")) {
                                                // Twitter: a confirmation dialog shows the tweet
                                                // text, and OK opens the tweet intent.
                                                AlertDialog.Builder builderInner = new AlertDialog.Builder(MovimentoActivity.this);

                                                builderInner.setTitle(getString(R.string.lbl_condivisionetw));

                                                builderInner.setMessage(twitterMessage);

                                                builderInner.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            // URLEncoder encodes spaces as "+", and these are
                                                            // turned into "%20" in the text: "a b" becomes "a+b"
                                                            // and then "a%20b". The title and URL are encoded
                                                            // without that replacement and joined with literal
                                                            // spaces. If no app handles the resulting
                                                            // ACTION_VIEW intent, startActivity throws; the
                                                            // exception is caught and an error is shown.
                                                            String tweetUrl = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(twitterMessage, "utf-8").replaceAll("\\+", "%20");

                                                            if (!twitterTitle.equals(""))
                                                                tweetUrl += " " + URLEncoder.encode(twitterTitle, "utf-8");

                                                            if (!twitterUrl.equals(""))
                                                                tweetUrl += " " + URLEncoder.encode(twitterUrl, "utf-8");

                                                            Uri uri = Uri.parse(tweetUrl);

                                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            CrashLogger.recordCaughtException("SP_MovimentoActivity", "21-", e);
                                                            AlertDialogBuilder.showError(MovimentoActivity.this);
                                                        }
                                                    }
                                                });

                                                builderInner.setNegativeButton(getString(R.string.btn_annulla), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                builderInner.create();
                                                builderInner.show();
                                            }
                                        }
                                    });

                                    // The cancel label is made bold with Html.fromHtml.
                                    builderSingle.setNegativeButton(Html.fromHtml("<b>" + getString(R.string.btn_annulla) + "</b>"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builderSingle.create().show();
                                }
                            }
                        };

                        // Reinstalled after every non-empty load, so clicks always use this load's
                        // dialog adapter.
                        binding.lstMovimento.setOnItemClickListener(onItemClickHandler);
                    } else {
                        // The label is set as the list's empty view, so the list shows it while it
                        // has no rows.
                        binding.movimentoLblEmpty.setVisibility(View.VISIBLE);
                        binding.lstMovimento.setEmptyView(binding.movimentoLblEmpty);
                    }
                }
            } else if (tag.equals("MOVSHARE")) {
                // Reply to the share call; the task field now holds the "MOVSHARE" task created in
                // postToFeed.
                task.dismissDialog();

                ClientBalanceParser saldoParser = new ClientBalanceParser(this);

                saldoParser.setDocument(document);
                saldoParser.parseResponse();

                // On success the activity is restarted with its own intent, which reloads the list
                // from the same menu item extra. A reply that does not parse as a success shows
                // nothing.
                if (saldoParser.isSuccess()) {
                    startActivity(getIntent());
                    finish();
                }
            }
        } else {
            task.dismissDialog();
            AlertDialogBuilder.showMessage(this, message);
        }
    }

    /**
     * Builds and sends a "MOVLIST" request for the next block with the current tab's filter. When
     * offline it shows an error and calls checkConnection without sending anything. Any exception
     * is logged and not shown.
     */
    public void loadMovimenti() {
        try {
            if (!online) {
                AlertDialogBuilder.showOfflineError(this);
                checkConnection();
            } else {
                requestParams = new ArrayList<>();

                try {
                    // "nbloc" is "1" when there is no parser yet or when reading the next block
                    // throws; otherwise it is the parser's getNextBlock value.
                    String nbloc = (movimentiParser == null) ? "1" : movimentiParser.getNextBlock().toString();
                    lastParam = new RequestParam("nbloc", nbloc);
                } catch (Exception e) {
                    lastParam = new RequestParam("nbloc", "1");
                    CrashLogger.recordCaughtException("SP_MovimentoActivity", "26-", e);
                }

                requestParams.add(lastParam);

                // Each tab value from "01" to "07" adds exactly one filter parameter after "nbloc"
                // and builds a "MOVLIST" task with FALSE as its fourth argument. For example, tab
                // "03" at block 2 sends nbloc=2 and v02=S.
                switch (filterHelper.getSelectedValue()) {
                    case "01":
                        lastParam = new RequestParam("v01", "R");
                        requestParams.add(lastParam);

                        task = new HostCallTask(this, "MOVLIST", requestParams, Boolean.FALSE);
                        break;
                    case "02":
                        lastParam = new RequestParam("v01", "P");
                        requestParams.add(lastParam);

                        task = new HostCallTask(this, "MOVLIST", requestParams, Boolean.FALSE);
                        break;
                    case "03":
                        lastParam = new RequestParam("v02", "S");
                        requestParams.add(lastParam);

                        task = new HostCallTask(this, "MOVLIST", requestParams, Boolean.FALSE);
                        break;
                    case "04":
                        lastParam = new RequestParam("v03", "S");
                        requestParams.add(lastParam);

                        task = new HostCallTask(this, "MOVLIST", requestParams, Boolean.FALSE);
                        break;
                    case "05":
                        lastParam = new RequestParam("v04", "S");
                        requestParams.add(lastParam);

                        task = new HostCallTask(this, "MOVLIST", requestParams, Boolean.FALSE);
                        break;
                    case "06":
                        lastParam = new RequestParam("v05", "S");
                        requestParams.add(lastParam);

                        task = new HostCallTask(this, "MOVLIST", requestParams, Boolean.FALSE);
                        break;
                    case "07":
                        lastParam = new RequestParam("v06", "S");
                        requestParams.add(lastParam);

                        task = new HostCallTask(this, "MOVLIST", requestParams, Boolean.FALSE);
                        break;
                }

                task.execute();
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_MovimentoActivity", "27-", e);
        }
    }

    /**
     * Forwards every activity result to the CallbackManager from the Facebook share path, which
     * passes the login outcome to its registered FacebookCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the layout and reads the menu item extra. Without that extra it logs and returns
     * early, skipping the connection check and the first load, so the screen stays empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MovimentoLayoutBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");

        if (menuItemParam == null) {
            CrashLogger.logDebug("SP_MovimentoActivity", "111- menuItemParam null");
            return;
        } else {
            // The title, the filter values and the filter labels all come from this helper built
            // on the menu item.
            menuItemHelper = new MovimentoParams(menuItemParam, this);

            setTitle(menuItemHelper.getTitolo());

            setHeaderBackground(binding.movimentoLayout);
            setHeaderBackground(binding.scrollView);

            setupMenu();
            setTextViewColor(binding.movimentoLblEmpty, getPreferences().getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));

            // The parser is created before the filter tabs because the tab callback uses it.
            movimentiParser = new MovementListParser(this);
            String[] paramValues = menuItemHelper.getValues(), paramLabels = menuItemHelper.getLabels();

            // Changing tabs clears the list and the empty label, resets the parser, sets the
            // position to 0 and the next block to 1, then reloads, so every tab starts again from
            // the first page.
            filterHelper = new FilterTabs(this) {
                @Override
                public void onFilterSelected(int position, String value, String label) {
                    binding.movimentoLblEmpty.setVisibility(View.GONE);
                    hideSoftKeyboard();
                    movimentiParser.reset();
                    binding.lstMovimento.setAdapter(null);
                    selectedPosition = 0;

                    try {
                        movimentiParser.setNextBlock(1);
                    } catch (Exception e) {
                        CrashLogger.recordCaughtException("SP_MovimentoActivity", "6-", e);
                    }

                    loadMovimenti();
                }
            };

            filterHelper.setValues(paramValues);
            filterHelper.setLabels(paramLabels);

            // With a single filter value there is nothing to choose, so the tab bar is hidden.
            if (paramValues.length == 1) filterHelper.hide();
        }

        checkConnection();

        // First load, using whatever value filterHelper reports as selected after setValues.
        loadMovimenti();

    }

}

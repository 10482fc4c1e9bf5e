/*
 * Lets the user report a live studio. It loads report reasons from the server into a single-choice
 * list, collects an optional description, and submits both with the anchor and studio ids from the
 * launching intent. onCreate wires the views, reads the ids and starts loading. Tapping a row
 * stores it in selectedItem, which the send button validates before submitReport posts a multipart
 * form. Any message in the response is shown as a toast, and a code of A00000 closes the screen.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.net.sign.RequestSigner;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.ReportItem;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.util.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONObject;

public class SimpleReportActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private EditText descEdit;
    private TextView countText;
    private Button sendButton;
    private ReportAdapter adapter = null;
    /**
     * The row last tapped; while it is null, sending is refused with a hint.
     */
    private ReportItem selectedItem = null;
    /**
     * Anchor and studio ids from the intent extras under the keys at the end of the class; if
     * absent they stay null, and submitReport sends them as empty parts.
     */
    private String anchorId = null;
    private String studioId = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_simple_report);
        findViewById(R.id.back_btn).setOnClickListener(this);
        initViews();
        if (getIntent() != null) {
            anchorId = getIntent().getStringExtra(KEY_REPORT_ANCHOR_ID);
            studioId = getIntent().getStringExtra(KEY_REPORT_STUDIO_ID);
        }
        // Starts after the ids are read; the list fills in when the response arrives.
        loadReportItems();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new ReportAdapter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        descEdit = findViewById(R.id.desc_edittext);
        countText = findViewById(R.id.txt_input_count);
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        // Tapping the page background clears the edit focus, which fires the focus listener below
        // and hides the keyboard.
        findViewById(R.id.activity_report).setOnClickListener(this);
        findViewById(R.id.container_edit).setBackground(DrawableUtils.solidRoundRect(getResources().getColor(R.color.zt_color_bg_report_edt), DensityUtils.dpToPx(2.0F)));
        // Called once here so the counter shows 0/200 before any typing; the text watcher keeps it
        // current afterwards.
        updateCount();
        descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(descEdit);
                }
            }
        });
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
    }

    /**
     * Requests the report types for "studio" and replaces the adapter's items with them. API
     * errors and failures both show the exception message as a toast; failures pass through the
     * base handler first.
     */
    private void loadReportItems() {
        ApiServiceFactory.createService(LiveStudioApi.class).getReportTypes("studio")
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .subscribe(new ApiObserver<List<ReportItem>>() {
            @Override
            public void onApiError(APIException exception) {
                ToastUtils.show(SimpleReportActivity.this, exception.getMessage());
            }

            @Override
            public void onFailure(APIException exception) {
                super.onFailure(exception);
                ToastUtils.show(SimpleReportActivity.this, exception.getMessage());
            }

            @Override
            public void onNext(List<ReportItem> reportItems) {
                if (adapter != null) {
                    adapter.setItems(reportItems);
                }
            }
        });
    }

    /**
     * Shows the character count against a fixed 200, for example "12/200"; the text is not trimmed
     * here, so spaces count.
     */
    private void updateCount() {
        int len = descEdit.getText().toString().length();
        countText.setText(len + "/" + 200);
    }

    /**
     * Keeps its own list of reasons, while each ReportItem holds its own selected state, so
     * rebinding after notifyDataSetChanged redraws the selection marks.
     */
    public class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {

        private List<ReportItem> items = new ArrayList<>();
        private Context context;

        public ReportAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the adapter's entries with a copy of the given list, then redraws every row.
         */
        public void setItems(List<ReportItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.zt_simple_report_item, viewGroup, false);
            return new ReportViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ReportViewHolder holder, int i) {
            final ReportItem item = items.get(i);
            holder.textView.setText(item.getDesc());
            holder.imageView.setSelected(item.isSelected());
            // Single choice: every item is cleared and only the tapped one is marked, so at most
            // one is selected, and the activity's selectedItem points at it for sending.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = item;
                    for (ReportItem item1 : items) {
                        item1.setSelected(false);
                    }
                    selectedItem.setSelected(true);
                    notifyDataSetChanged();
                }
            });
        }
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_txt);
            imageView = itemView.findViewById(R.id.item_img);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.activity_report) {
            descEdit.clearFocus();
        } else if (id == R.id.btn_send) {
            String desc = descEdit.getText().toString().trim();
            if (selectedItem == null) {
                ToastUtils.show(this, R.string.zt_report_hint);
            } else if (selectedItem.isFill() && TextUtils.isEmpty(desc)) {
                ToastUtils.show(this, R.string.zt_report_edit_hint);
            } else {
                submitReport(selectedItem.getType(), desc);
            }
        }
    }

    /**
     * Each field becomes a text/plain request part, with null values sent as empty strings,
     * through the POST service.
     */
    private void submitReport(String type, String desc) {
        Map<String, String> map = new HashMap<>();
        map.put("anchorId", anchorId);
        map.put("liveStudioId", studioId);
        map.put("type", type);
        map.put("desc", desc);
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"),
                    entry.getValue() == null ? "" : entry.getValue()));
        }
        ApiServiceFactory.createPostService(LiveStudioApi.class)
                .reportStudio(parts)
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .subscribe(new ApiObserver<ResponseBody>() {

            @Override
            public void onApiError(APIException exception) {
                ToastUtils.show(SimpleReportActivity.this, exception.getMessage());
            }

            @Override
            public void onFailure(APIException exception) {
                super.onFailure(exception);
                ToastUtils.show(SimpleReportActivity.this, exception.getMessage());
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The body is parsed as JSON for code and msg; a null or empty body, or JSON that
                // fails to parse, leaves both null, so no toast appears and the screen stays open.
                String code = null;
                String msg = null;
                if (responseBody != null) {
                    String responseStr = RequestSigner.responseBodyToString(responseBody);
                    if (!TextUtils.isEmpty(responseStr)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseStr);
                            code = jsonObject.optString("code", "");
                            msg = jsonObject.optString("msg", "");
                        } catch (Exception e) {
                            // malformed response: leave code and msg empty
                        }
                    }
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(SimpleReportActivity.this, msg);
                }
                // Only code A00000 closes the activity; any message has already been shown,
                // whatever the code.
                if (TextUtils.equals(code, "A00000")) {
                    SimpleReportActivity.this.finish();
                }
            }
        });
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Intent extra keys that the launching code must use for the anchor and studio ids.
     */
    private static final String KEY_REPORT_ANCHOR_ID = "report_anchor_id";
    private static final String KEY_REPORT_STUDIO_ID = "report_studio_id";

}

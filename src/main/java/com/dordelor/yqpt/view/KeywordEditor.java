/*
 * Lets the user type keywords and collects them into a capped, duplicate-free list shown below the
 * input, with a delete button on each row. Typed text is turned into commas wherever punctuation
 * appears, split on commas or whitespace, and filtered by addKeywordsInternal before the list
 * adapter is refreshed. The mKeywordList field is the single shared store: the adapter reads it to
 * draw rows and removes from it on delete. A tip text shows only while it is non-empty and the
 * list is empty.
 */
package com.dordelor.yqpt.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @ClassName: KeywordEditor
 */
public class KeywordEditor extends FrameLayout {

    private KeywordAdapter mKeywordAdapter;
    private EditText mKeywordEdit;
    private TextView mTipTextView;
    private View mAddBtn;

    /**
     * Caps how many keywords the list may hold; additions stop once the size reaches this value.
     */
    private int mMaxCount = 10;
    private final List<String> mKeywordList = new ArrayList<String>();
    /**
     * This is a regex character class of ASCII and escaped non-ASCII punctuation; every match is
     * replaced with a comma before splitting.
     */
    private static final String PUNCTUATION = "[`~!@#$%" + "^&*()+=|{}':;,\\[\\]" + ".<>/?\uff01\uffe5\u2026 \uff08\uff09\u2014\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f" + "-]";
    private static final String SPLIT = ",|\uff0c|\\s+";

    public KeywordEditor(Context context)
    {
        super(context);
        init();
    }

    public KeywordEditor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public KeywordEditor(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // The layout is inflated unattached and then added explicitly, so it becomes the single
        // child of this FrameLayout.
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.keyword_edit_layout,
                this, false);
        this.addView(layout);

        mKeywordEdit = (EditText) layout.findViewById(R.id.et_keyword);
        mTipTextView = (TextView) layout.findViewById(R.id.tv_tip);
        mAddBtn = layout.findViewById(R.id.iv_add);

        mKeywordAdapter = new KeywordAdapter();
        ListView lv = (ListView) layout.findViewById(R.id.keyword_list);

        mKeywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The add button is hidden whenever the input is empty, so an empty entry cannot
                // be submitted by click.
                mAddBtn.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // The watcher fires only on later edits, so the button's visibility is synced once here
        // for the starting text.
        mAddBtn.setVisibility(TextUtils.isEmpty(mKeywordEdit.getText()) ? INVISIBLE : VISIBLE);
        mAddBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onAddEditKeyword();
            }
        });

        // Passing null clears the hint and tip; with an empty tip, updateTipVisibility sets it to
        // GONE.
        setEditHint(null);
        setTip(null);
        lv.setAdapter(mKeywordAdapter);
    }

    private void onAddEditKeyword()
    {
        addKeywordsInternal(parseKeywordString(mKeywordEdit.getText().toString()));
        mKeywordAdapter.notifyDataSetChanged();
        // Clearing the input also triggers onTextChanged, which hides the add button again.
        mKeywordEdit.setText(null);

        updateTipVisibility();
    }

    private String[] parseKeywordString(String originString)
    {
        // Example: "a;b,,c" becomes "a,b,,c" and splits into ["a","b","","c"]; the empty piece is
        // dropped later by addKeywordsInternal. An empty or null input gives an empty array.
        return !TextUtils.isEmpty(originString) ? Pattern.compile(PUNCTUATION).matcher(originString).replaceAll(",").trim().split(SPLIT) : new String[0];
    }

    public void setTip(String tip)
    {
        mTipTextView.setText(tip);
        updateTipVisibility();
    }

    public void setEditHint(String hint)
    {
        mKeywordEdit.setHint(hint);
    }

    public void setMaxKeywordCount(int maxCount)
    {
        // Values below 1 are raised to 1, and lowering the cap does not remove keywords already in
        // the list.
        mMaxCount = Math.max(maxCount, 1);
    }

    public void setKeywords(String[] keywords)
    {
        // This replaces the whole list rather than appending, and the cap and duplicate rules
        // still apply to the new array.
        mKeywordList.clear();
        if (keywords != null) addKeywordsInternal(keywords);
        mKeywordAdapter.notifyDataSetChanged();
        updateTipVisibility();
    }

    @NonNull
    public String[] getKeywords()
    {
        // Returns a new array on each call, so callers can change it without affecting the list.
        return mKeywordList.toArray(new String[mKeywordList.size()]);
    }

    private void updateTipVisibility()
    {
        mTipTextView.setVisibility(!TextUtils.isEmpty(mTipTextView.getText()) && mKeywordList.size() <= 0 ? VISIBLE : GONE);
    }

    private void addKeywordsInternal(String[] keywords)
    {
        for (String k : keywords) {
            // The cap is checked before each candidate, so a long input is truncated and the
            // remaining keywords are ignored.
            if (mKeywordList.size() >= mMaxCount) break;

            // Blank and whitespace-only entries are skipped, and duplicates are matched by exact
            // string without trimming.
            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(k.trim()) && !mKeywordList.contains(k)) {
                mKeywordList.add(k);
            }
        }
    }

    private class KeywordAdapter extends BaseAdapter implements OnClickListener {
        private LayoutInflater mInflater;

        public KeywordAdapter()
        {
            mInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount()
        {
            return mKeywordList.size();
        }

        @Override
        public String getItem(int position)
        {
            return mKeywordList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The delete view shares the row's holder as its tag, so a click can find the
                // row's current position.
                convertView = mInflater.inflate(R.layout.web_nick_delete_adapter, parent, false);
                View delete = convertView.findViewById(R.id.delete);
                delete.setOnClickListener(this);
                delete.setTag(holder);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position is rewritten on every bind because recycled rows move between
            // positions; a stale value would delete the wrong keyword.
            holder.position = position;
            holder.name.setText(getItem(position));

            return convertView;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.delete:
                    int position = ((ViewHolder) v.getTag()).position;
                    mKeywordList.remove(position);
                    notifyDataSetChanged();
                    break;
            }
        }

        private class ViewHolder {
            public int position;
            public TextView name;
        }
    }
}

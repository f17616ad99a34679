/*
 * Provides a search screen with a keyword box and a list of recent keywords, and leaves the actual
 * search to subclasses through doSearch. onCreate builds the filter and opens a preferences file
 * named after the concrete subclass. It then loads the history before creating the adapter that
 * reads it, and onViewCreated wires the views. A search typed and submitted with the search icon
 * and one picked from the list both go through startSearch, which runs doSearch and then moves the
 * keyword to the top of the history. The history is written back on every onPause.
 */
package com.dordelor.yqpt.monitor.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.R;

public abstract class BaseSearchFragment extends Fragment implements View.OnClickListener{

    private static final String RECENT_KEYWORDS_KEY = "recent_keywords_key";

    /**
     * Created once in onCreate and handed out by getFilter, so each search only overwrites its
     * keyword on the same object.
     */
    private SearchFilter mFilter;
    private SharedPreferences mPreferences;

    private RecentKeywordList mRecentKeywordList;
    private KeywordAdapter mKeywordAdapter;

    private EditText mKeywordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilter = new SearchFilter();
        // The file name is the runtime subclass's simple name, so WeiboSearchFragment and
        // WholeNetworkSearchFragment keep separate histories under the same key.
        mPreferences = getContext().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        // Must run before the adapter is built, because KeywordAdapter reads mRecentKeywordList
        // directly on every getCount and getItem.
        loadRecentKeywords();
        mKeywordAdapter = new KeywordAdapter();
    }

    private void loadRecentKeywords()
    {
        // The history is stored as a JSON string array, and newInstance falls back to an empty
        // list when nothing parses.
        mRecentKeywordList = RecentKeywordList.newInstance(mPreferences.getString(RECENT_KEYWORDS_KEY, ""));
    }

    private void saveRecentKeywords()
    {
        // commit writes synchronously, so the history is on disk by the time onPause returns.
        mPreferences.edit().putString(RECENT_KEYWORDS_KEY, RecentKeywordList.toJsonString(mRecentKeywordList))
                .commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mKeywordEdit = (EditText)view.findViewById(R.id.keyword_edit);
        view.findViewById(R.id.search_img).setOnClickListener(this);

        ListView listView = (ListView)view.findViewById(R.id.list);
        // Added as non-selectable with no data, so only the keyword rows act as clickable items,
        // and the footer follows them.
        listView.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.search_keyword_footer, listView, false),
                null, false);
        listView.setAdapter(mKeywordAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a recent keyword runs it again, which also moves it to the front of the
                // history.
                startSearch(mKeywordAdapter.getItem(position));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        saveRecentKeywords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.search_img:
                onSearchClick();
                break;
        }
    }

    public SearchFilter getFilter()
    {
        return mFilter;
    }

    private void onSearchClick()
    {
        // Trimming first means blank or whitespace-only input is dropped by startSearch, and the
        // box is cleared in either case.
        startSearch(mKeywordEdit.getText().toString().trim());
        mKeywordEdit.setText(null);
    }

    private void startSearch(String keyword)
    {
        // An empty keyword does nothing: no search and no history entry.
        if (!TextUtils.isEmpty(keyword))
        {
            // The search is started first, and then the keyword is recorded and the list redrawn.
            doSearch(keyword);
            mRecentKeywordList.add(keyword);
            mKeywordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives only non-empty keywords.
     */
    protected abstract void doSearch(String keyword);

    /**
     * Reads the fragment's live history list, so notifyDataSetChanged after add is what refreshes
     * the rows.
     */
    private class KeywordAdapter extends BaseAdapter{

        private LayoutInflater mInflater;

        public KeywordAdapter()
        {
            mInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return mRecentKeywordList.size();
        }

        @Override
        public String getItem(int position) {
            return mRecentKeywordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their TextView in the tag, so the lookup happens once per
            // inflated row.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.search_keyword, parent, false);
                holder.text = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(getItem(position));
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }
}

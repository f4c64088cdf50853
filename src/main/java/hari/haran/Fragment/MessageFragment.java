/*
 * Shows HTML content in a WebView behind a progress overlay. newInstance puts the HTML in the
 * arguments, onCreate copies it into htmlContent, and onCreateView binds the views and calls
 * loadHtml. loadHtml starts a LoadDataTask unless one is already running. The task's onPreExecute
 * shows the progress view and calls onLoadStart on this fragment, and its background step returns
 * htmlContent or a placeholder. onPostExecute then loads that into the WebView and calls
 * onLoadEnd, which swaps the progress view for the content.
 */
package hari.haran.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hari.haran.R;
import hari.haran.Utils.Callback;

public class MessageFragment extends Fragment implements Callback {
    WebView webView;
    /**
     * Set from the arguments in onCreate. getHtml replaces it with a placeholder when it is still
     * null, and that write happens on the background thread.
     */
    private String htmlContent;
    /**
     * True from onLoadStart until onLoadEnd, and loadHtml ignores calls while it is set.
     */
    private boolean isLoading = false;
    private boolean isLoaded = false;
    private final String siteUrl = "http://developer.android.com";

    // Views
    LinearLayout adLayout;
    FrameLayout contentLayout, progressBar;

    private OnFragmentInteractionListener listener;

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * The "param1" key must match the one onCreate reads back.
     */
    public static MessageFragment newInstance(String html) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("param1", html);
        fragment.setArguments(args);
        return fragment;
    }
//=======================================================================
    //  Callback

    @Override
    public void onLoadStart() {
        // Called from LoadDataTask.onPreExecute, before the background work starts. isLoading
        // stays true until onLoadEnd runs.
        isLoading = true;
        isLoaded = false;
        // Content is hidden and progress shown until onLoadEnd reverses both.
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        progressBar.setVisibility(View.GONE);
        isLoaded = true;
        contentLayout.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    private class LoadDataTask extends AsyncTask<String, Integer, String> {
        private final Callback listener;

        public LoadDataTask(Callback listener) {
            this.listener = listener;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            if(result != null)
                webView.loadDataWithBaseURL("", result, "text/html", "UTF-8","");
            else
                webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8","");


            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Visibility was already set just above. onLoadEnd repeats it and clears isLoading so
            // that another loadHtml can start.
            this.listener.onLoadEnd();
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the background thread. The result comes from the htmlContent field, which it
         * fills with a placeholder when null.
         */
        protected String getHtml(String... urls) {

            if(htmlContent == null)
                htmlContent = "<html><body><h1>No data</h1></body></html";

            return htmlContent;
        }

//=======================================================================
        //  AsyncTask
        @Override
        protected String doInBackground(String... uris) {
            return getHtml(uris);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

            this.listener.onLoadStart();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }
    }

//=======================================================================
    //  Methods

    public void loadHtml(String html){
        // A call made while a load is in progress is dropped, not queued.
        if(isLoading){

        } else {
            LoadDataTask task = new LoadDataTask(this);
            // execute runs onPreExecute synchronously on the calling thread, so onLoadStart has
            // already run and isLoading is true before execute returns.
            task.execute(html);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            htmlContent = getArguments().getString("param1");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        progressBar = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
        progressBar.setVisibility(View.VISIBLE);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
        contentLayout.setVisibility(View.GONE);
        adLayout = (LinearLayout) getActivity().findViewById(R.id.adlinear);

        // Called only after the views are bound, because onPreExecute and onLoadStart touch
        // progressBar and contentLayout during execute.
        loadHtml(htmlContent);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView. Since execute already ran onLoadStart, isLoading stays true
        // until the task finishes, so the progress view remains shown.
        if(isLoading)
            progressBar.setVisibility(View.VISIBLE);
        else
            contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released on detach so the fragment holds no reference to the old activity.
        listener = null;
    }

//=======================================================================
    //  Interface for Activity Inter-communication
    public interface OnFragmentInteractionListener {
    }
}

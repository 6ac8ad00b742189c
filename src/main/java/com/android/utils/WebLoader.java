package com.android.utils;

import com.android.view.CompatWebView;

/**
 * Loads HTML markup (not a URL) into a CompatWebView.
 */
public final class WebLoader {

    private WebLoader() {
    }

    public static class Builder {
        private final CompatWebView webView;
        private String data;

        public Builder(CompatWebView webView) {
            this.webView = webView;
        }

        /**
         * The HTML markup to show.
         */
        public Builder data(String data) {
            this.data = data;
            return this;
        }

        /**
         * Loads the markup into the web view.
         */
        public void build() {
            // With a null base URL, relative links in the markup have no base. Unlike loadData,
            // '#' and '%' need no escaping here.
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }
}

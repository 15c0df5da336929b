// Stand-in for the xianwan ad-wall SDK's XWADPageConfig: how the wall page is shown; only its title is used.
package com.xianwan.sdklibrary.helper;

public class XWADPageConfig {
    final String title;

    private XWADPageConfig(Builder b) {
        title = b.title;
    }

    public static class Builder {
        private String title;

        public Builder(String userId) {
        }

        public Builder pageType(int pageType) {
            return this;
        }

        public Builder actionBarBgColor(String color) {
            return this;
        }

        public Builder actionBarBackImageRes(int resId) {
            return this;
        }

        public Builder actionBarTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder actionBarTitleColor(String color) {
            return this;
        }

        public Builder msaOAID(String oaid) {
            return this;
        }

        public XWADPageConfig build() {
            return new XWADPageConfig(this);
        }
    }
}

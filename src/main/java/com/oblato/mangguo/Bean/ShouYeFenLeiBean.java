/*
 * Response model for a two-level tree: a list of parents, each with an id, a name and a child
 * list. Each child has only a name and an img string, with no id of its own.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class ShouYeFenLeiBean {
    private int status;
    private String notice;
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String name;
        private List<ChildBean> child;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private String name;
            private String img;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}

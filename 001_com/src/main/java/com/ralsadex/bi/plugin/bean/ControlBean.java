/*
 * Holds a nested, serializable tree of configuration data and has no behaviour beyond getters and
 * setters. The top-level bean carries a DataBean plus device type and return code and message
 * strings. DataBean holds a list of ProjectConfsBean, each of which holds a list of
 * VerConfigsBean, which in turn hold lists of RangesBean and TypeConfsBean. Every level implements
 * Serializable so the whole tree can be serialized together. Every field is an object type with no
 * initializer, so it starts as null.
 */
package com.ralsadex.bi.plugin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field here changes it, and streams written with the older shape
 * will then fail to deserialize; the same holds for each nested class.
 */
public class ControlBean implements Serializable {

    /**
     * Null until setData is called, and no getter supplies a default, so callers walking the tree
     * must check each level for null.
     */
    private DataBean data;
    private String deviceType;
    private String returnCode;
    private String returnMessage;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    /**
     * The boxed types let absent values stay null. Unboxing a null Boolean or Integer into boolean
     * or int throws NullPointerException, so read en and the Integer fields through a null check.
     */
    public static class DataBean implements Serializable {

        private Boolean en;
        private List<ProjectConfsBean> projectConfs;
        private String version;

        public Boolean getEn() {
            return en;
        }

        public void setEn(Boolean en) {
            this.en = en;
        }

        /**
         * Returns the stored list itself, with no copy made here, so changes made through it are
         * seen by every holder of this bean.
         */
        public List<ProjectConfsBean> getProjectConfs() {
            return projectConfs;
        }

        public void setProjectConfs(List<ProjectConfsBean> projectConfs) {
            this.projectConfs = projectConfs;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * One project entry; setVerConfigs stores the list as given, with no check for null, empty
         * or duplicate entries.
         */
        public static class ProjectConfsBean implements Serializable {

            private Boolean en;
            private String projectFlag;
            private String projectType;
            /**
             * Held as-is; TypeConfsBean has its own field of the same name, and neither is derived
             * from the other.
             */
            private Integer sr;
            private List<VerConfigsBean> verConfigs;

            public Boolean getEn() {
                return en;
            }

            public void setEn(Boolean en) {
                this.en = en;
            }

            public String getProjectFlag() {
                return projectFlag;
            }

            public void setProjectFlag(String projectFlag) {
                this.projectFlag = projectFlag;
            }

            public String getProjectType() {
                return projectType;
            }

            public void setProjectType(String projectType) {
                this.projectType = projectType;
            }

            public Integer getSr() {
                return sr;
            }

            public void setSr(Integer sr) {
                this.sr = sr;
            }

            public List<VerConfigsBean> getVerConfigs() {
                return verConfigs;
            }

            public void setVerConfigs(List<VerConfigsBean> verConfigs) {
                this.verConfigs = verConfigs;
            }

            /**
             * Pairs two independent lists; nothing here ties the length or order of ranges to that
             * of typeConfs.
             */
            public static class VerConfigsBean implements Serializable {
                private List<RangesBean> ranges;
                private List<TypeConfsBean> typeConfs;

                public List<RangesBean> getRanges() {
                    return ranges;
                }

                public void setRanges(List<RangesBean> ranges) {
                    this.ranges = ranges;
                }

                public List<TypeConfsBean> getTypeConfs() {
                    return typeConfs;
                }

                public void setTypeConfs(List<TypeConfsBean> typeConfs) {
                    this.typeConfs = typeConfs;
                }

                /**
                 * Nine independent values with no range checks or defaults. The Integer fields may
                 * be null or negative as set, so arithmetic on them must guard against both.
                 */
                public static class TypeConfsBean implements Serializable {

                    private Integer cd;
                    private Boolean en;
                    /**
                     * Kept as a raw String; this class does not split or parse its content.
                     */
                    private String exts;
                    private Integer mc;
                    private Integer sp;
                    private Integer sr;
                    private Integer thr;
                    private Integer tw;
                    private String typeFlag;

                    public Integer getCd() {
                        return cd;
                    }

                    public void setCd(Integer cd) {
                        this.cd = cd;
                    }

                    public Boolean getEn() {
                        return en;
                    }

                    public void setEn(Boolean en) {
                        this.en = en;
                    }

                    public Integer getMc() {
                        return mc;
                    }

                    public void setMc(Integer mc) {
                        this.mc = mc;
                    }

                    public Integer getSp() {
                        return sp;
                    }

                    public void setSp(Integer sp) {
                        this.sp = sp;
                    }

                    public Integer getSr() {
                        return sr;
                    }

                    public void setSr(Integer sr) {
                        this.sr = sr;
                    }

                    public Integer getThr() {
                        return thr;
                    }

                    public void setThr(Integer thr) {
                        this.thr = thr;
                    }

                    public Integer getTw() {
                        return tw;
                    }

                    public void setTw(Integer tw) {
                        this.tw = tw;
                    }

                    public String getTypeFlag() {
                        return typeFlag;
                    }

                    public void setTypeFlag(String typeFlag) {
                        this.typeFlag = typeFlag;
                    }

                    public String getExts() {
                        return exts;
                    }

                    public void setExts(String exts) {
                        this.exts = exts;
                    }
                }

                /**
                 * Both bounds are Strings, and nothing here parses them or checks that min is at
                 * most max. Comparing them as Strings orders them lexically, so "10" sorts before
                 * "9".
                 */
                public static class RangesBean implements Serializable {

                    private String max;
                    private String min;

                    public String getMax() {
                        return max;
                    }

                    public void setMax(String max) {
                        this.max = max;
                    }

                    public String getMin() {
                        return min;
                    }

                    public void setMin(String min) {
                        this.min = min;
                    }
                }
            }
        }
    }
}

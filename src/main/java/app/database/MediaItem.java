/*
 * Defines the media records the app passes around as Parcelables: an abstract MediaItem base
 * holding one optional WebData reference, plus eight nested final record classes. Each subclass
 * takes its values through a constructor that rejects a null for any String parameter. It writes
 * them to a Parcel in a fixed order and rebuilds itself through a static CREATOR that reads them
 * back in exactly that order. The four Web* classes carry Gson @SerializedName keys so they can be
 * filled from or written to JSON. Each subclass's equals, hashCode and toString cover every field
 * it declares, but never the base class's webData.
 */
package app.database;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements none of the Parcelable methods itself; each subclass supplies describeContents,
 * writeToParcel and its own static CREATOR, which the Parcelable mechanism needs in order to
 * rebuild that concrete type.
 */
public abstract class MediaItem implements Parcelable {

    /**
     * Private to the base and written only through setWebData. No subclass writes it to a Parcel
     * or compares it, so an item rebuilt by any CREATOR starts with null here, and two items that
     * differ only in this field are equal.
     */
    private WebData webData;

    /**
     * Reachable only through the marker constructor below. Every subclass in this file passes null
     * as the marker, and the marker is never read.
     */
    private MediaItem() {}

    public MediaItem(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Overwrites any earlier value without a null check, so passing null clears it. Final, so no
     * subclass can change this behaviour.
     */
    public final void setWebData(WebData webData) {
        this.webData = webData;
    }

    /**
     * Its fields are not final, but it has no setters, so values fixed at construction stay for
     * the object's life. That keeps its hashCode stable while it sits in a hash-based collection.
     */
    public static final class VideoData extends MediaItem {
        private String path;
        private String name;
        private long size;
        private long history;
        private String subName;
        private String subPath;
        private String jsonData;

        /**
         * Each checkNotNullParameter throws, naming the parameter, before any field is assigned,
         * so a partly built object never escapes. size and history are stored as given with no
         * range check, so negative values are accepted.
         */
        public VideoData(String path, String name, long size, long history,
                         String subName, String subPath, String jsonData) {
            super(null);
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(subName, "subName");
            Intrinsics.checkNotNullParameter(subPath, "subPath");
            Intrinsics.checkNotNullParameter(jsonData, "jsonData");
            this.path = path;
            this.name = name;
            this.size = size;
            this.history = history;
            this.subName = subName;
            this.subPath = subPath;
            this.jsonData = jsonData;
        }

        /**
         * Same as the primary constructor with jsonData set to "". It still goes through all the
         * null checks there.
         */
        public VideoData(String path, String name, long size, long history, String subName, String subPath) {
            this(path, name, size, history, subName, subPath, "");
        }

        // Default-arguments constructor: a set bit in mask selects the default for that argument.
        public VideoData(String path, String name, long size, long history, String subName, String subPath, String jsonData, int mask, DefaultConstructorMarker marker) {
            // Only bits 8 and 64 are read: 8 swaps the fourth argument, history, for 0L, and 64
            // swaps the seventh, jsonData, for "". For example, mask 72 with history 500 and
            // jsonData null yields history 0 and jsonData "", so a null there passes the check.
            // Other bits are ignored, and a null path, name, subName or subPath still throws.
            this(path, name, size, (mask & 8) != 0 ? 0L : history, subName, subPath, (mask & 64) != 0 ? "" : jsonData);
        }

        public final String getPath() {
            return path;
        }

        public final String getName() {
            return name;
        }

        public final long getSize() {
            return size;
        }

        public final long getHistory() {
            return history;
        }

        public final String getSubName() {
            return subName;
        }

        public final String getSubPath() {
            return subPath;
        }

        public final String getJsonData() {
            return jsonData;
        }

        /**
         * Returning 0 tells Android the parcel holds no file descriptors; the fields written below
         * are only strings and longs.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is path, name, size, history, subName, subPath, jsonData, and CREATOR
         * reads in the same order. Moving one write without the matching read shifts every later
         * value into the wrong field. flags is not used.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(this.path);
            parcel.writeString(this.name);
            parcel.writeLong(this.size);
            parcel.writeLong(this.history);
            parcel.writeString(this.subName);
            parcel.writeString(this.subPath);
            parcel.writeString(this.jsonData);
        }

        /**
         * Android finds this field by its name, CREATOR, to rebuild a VideoData. If any readString
         * returns null, the constructor's null check throws instead of building an object.
         */
        public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
            public VideoData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new VideoData(in.readString(), in.readString(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString());
            }

            // Returns an array of the requested length with every slot null; Android fills it when
            // unparcelling arrays of this type.
            public VideoData[] newArray(int size) {
                return new VideoData[size];
            }
        };

        @Override
        public String toString() {
            // Prints every field in declaration order, including the whole jsonData text, so the
            // output grows with that string.
            return "VideoData(path=" + this.path + ", name=" + this.name + ", size=" + this.size + ", history=" + this.history + ", subName=" + this.subName + ", subPath=" + this.subPath + ", jsonData=" + this.jsonData + ")";
        }

        /**
         * Folds the fields in declaration order with multiplier 31, so path weighs 31^6 and
         * jsonData 1. A null String counts 0, and each long is reduced by Long.hashCode, which
         * XORs its high and low halves. For example, history = 1 adds 1 × 29791, and int overflow
         * simply wraps.
         */
        public int hashCode() {
            String value = this.path;
            int result = (value != null ? value.hashCode() : 0) * 31;
            value = this.name;
            result = (((result + (value != null ? value.hashCode() : 0)) * 31 + Long.hashCode(this.size)) * 31 + Long.hashCode(this.history)) * 31;
            value = this.subName;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.subPath;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.jsonData;
            return result + (value != null ? value.hashCode() : 0);
        }

        /**
         * Same reference returns true at once. Otherwise the other object must be a VideoData, and
         * since the class is final that means the exact type. Strings then compare with null-safe
         * areEqual and longs with ==. These are the same seven fields hashCode uses, so equal
         * objects always hash alike.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof VideoData) {
                    VideoData that = (VideoData) other;
                    if (Intrinsics.areEqual(this.path, that.path) && Intrinsics.areEqual(this.name, that.name) && this.size == that.size && this.history == that.history && Intrinsics.areEqual(this.subName, that.subName) && Intrinsics.areEqual(this.subPath, that.subPath) && Intrinsics.areEqual(this.jsonData, that.jsonData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * subName is not final, but no method in this class changes it after construction. All five
     * fields, including subSize, take part in parcelling, equals and hashCode.
     */
    public static final class SubtitleData extends MediaItem {
        private final String subIp;
        private final int subPort;
        private final String subPath;
        private String subName;
        private final long subSize;

        /**
         * subIp, subPath and subName must be non-null or the constructor throws. subPort and
         * subSize take any int and long, including negative values.
         */
        public SubtitleData(String subIp, int subPort, String subPath, String subName, long subSize) {
            super(null);
            Intrinsics.checkNotNullParameter(subIp, "subIp");
            Intrinsics.checkNotNullParameter(subPath, "subPath");
            Intrinsics.checkNotNullParameter(subName, "subName");
            this.subIp = subIp;
            this.subPort = subPort;
            this.subPath = subPath;
            this.subName = subName;
            this.subSize = subSize;
        }

        public final String getSubName() {
            return subName;
        }

        public final String getSubIp() {
            return subIp;
        }

        public final String getSubPath() {
            return subPath;
        }

        public final int getSubPort() {
            return subPort;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is string subIp, int subPort, string subPath, string subName, long subSize,
         * and CREATOR reads those types back in the same order. Swapping an int and a string read
         * would make the Parcel return wrong values.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(this.subIp);
            parcel.writeInt(this.subPort);
            parcel.writeString(this.subPath);
            parcel.writeString(this.subName);
            parcel.writeLong(this.subSize);
        }

        public static final Creator<SubtitleData> CREATOR = new Creator<SubtitleData>() {
            public SubtitleData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new SubtitleData(in.readString(), in.readInt(), in.readString(), in.readString(), in.readLong());
            }

            public SubtitleData[] newArray(int size) {
                return new SubtitleData[size];
            }
        };

        @Override
        public String toString() {
            return "SubtitleData(subIp=" + this.subIp + ", subPort=" + this.subPort + ", subPath=" + this.subPath + ", subName=" + this.subName + ", subSize=" + this.subSize + ")";
        }

        /**
         * subPort enters as its raw int with weight 31^3, after subIp at 31^4. So ports 80 and 81
         * with identical other fields give hashes exactly 29791 apart, barring wraparound.
         */
        @Override
        public int hashCode() {
            String value = this.subIp;
            int result = ((value != null ? value.hashCode() : 0) * 31 + this.subPort) * 31;
            value = this.subPath;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.subName;
            return (result + (value != null ? value.hashCode() : 0)) * 31 + Long.hashCode(this.subSize);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SubtitleData) {
                    SubtitleData that = (SubtitleData) other;
                    if (Intrinsics.areEqual(this.subIp, that.subIp) && this.subPort == that.subPort && Intrinsics.areEqual(this.subPath, that.subPath) && Intrinsics.areEqual(this.subName, that.subName) && this.subSize == that.subSize) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Gson maps the JSON keys "mode", "category", "boardidx", "fileidx" and "encode_userno" onto
     * these fields by the annotations, so renaming a Java field does not change the JSON. The
     * class has no getters; its values leave the object only through toString, the Parcel or Gson.
     */
    public static final class WebData extends MediaItem {
        @SerializedName("mode")
        private final String mode;
        @SerializedName("category")
        private final int category;
        @SerializedName("boardidx")
        private final long boardIdx;
        @SerializedName("fileidx")
        private final long fileIdx;
        @SerializedName("encode_userno")
        private final String userNo;

        /**
         * mode and userNo must be non-null. category, boardIdx and fileIdx accept any value.
         */
        public WebData(String mode, int category, long boardIdx, long fileIdx, String userNo) {
            super(null);
            Intrinsics.checkNotNullParameter(mode, "mode");
            Intrinsics.checkNotNullParameter(userNo, "userNo");
            this.mode = mode;
            this.category = category;
            this.boardIdx = boardIdx;
            this.fileIdx = fileIdx;
            this.userNo = userNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is mode, category as int, boardIdx and fileIdx as longs, then userNo. The two
         * longs sit next to each other, so swapping them on one side would go undetected and
         * silently exchange the indexes.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(mode);
            parcel.writeInt(category);
            parcel.writeLong(boardIdx);
            parcel.writeLong(fileIdx);
            parcel.writeString(userNo);
        }

        public static final Creator<WebData> CREATOR = new Creator<WebData>() {
            public WebData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new WebData(in.readString(), in.readInt(), in.readLong(), in.readLong(), in.readString());
            }

            public WebData[] newArray(int size) {
                return new WebData[size];
            }
        };

        @Override
        public String toString() {
            return "WebData(mode=" + this.mode + ", category=" + this.category + ", boardIdx=" + this.boardIdx + ", fileIdx=" + this.fileIdx + ", userNo=" + this.userNo + ")";
        }

        /**
         * Weights are mode 31^4, category 31^3, boardIdx 31^2, fileIdx 31 and userNo 1. For
         * example, boardIdx 1 with fileIdx 0 adds 961, while the swap adds 31, so exchanging the
         * two indexes changes the hash.
         */
        @Override
        public int hashCode() {
            String value = this.mode;
            int result = (value != null ? value.hashCode() : 0) * 31 + this.category;
            result = (result * 31 + Long.hashCode(this.boardIdx)) * 31 + Long.hashCode(this.fileIdx);
            value = this.userNo;
            return result * 31 + (value != null ? value.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof WebData) {
                    WebData that = (WebData) other;
                    if (Intrinsics.areEqual(this.mode, that.mode) && this.category == that.category && this.boardIdx == that.boardIdx && this.fileIdx == that.fileIdx && Intrinsics.areEqual(this.userNo, that.userNo)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Uses the same JSON keys as WebData, but "fileidx" here binds to a String, fileList, instead
     * of a long. The same key can therefore carry a textual list in this shape. Getters expose
     * every field.
     */
    public static final class WebFullData extends MediaItem {
        @SerializedName("mode")
        private final String mode;
        @SerializedName("category")
        private final int category;
        @SerializedName("boardidx")
        private final long boardIdx;
        @SerializedName("fileidx")
        private final String fileList;
        @SerializedName("encode_userno")
        private final String userNo;

        public final long getBoardIdx() {
            return boardIdx;
        }

        public final int getCategory() {
            return category;
        }

        public final String getFileList() {
            return fileList;
        }

        public final String getMode() {
            return mode;
        }

        public final String getUserNo() {
            return userNo;
        }

        /**
         * mode, fileList and userNo are all null-checked. boardIdx and category accept any value.
         */
        public WebFullData(String mode, int category, long boardIdx, String fileList, String userNo) {
            super(null);
            Intrinsics.checkNotNullParameter(mode, "mode");
            Intrinsics.checkNotNullParameter(fileList, "fileList");
            Intrinsics.checkNotNullParameter(userNo, "userNo");
            this.mode = mode;
            this.category = category;
            this.boardIdx = boardIdx;
            this.fileList = fileList;
            this.userNo = userNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The fourth value is a string here, unlike WebData's long. A Parcel written by one of
         * these classes cannot be read by the other's CREATOR.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(mode);
            parcel.writeInt(category);
            parcel.writeLong(boardIdx);
            parcel.writeString(fileList);
            parcel.writeString(userNo);
        }

        public static final Creator<WebFullData> CREATOR = new Creator<WebFullData>() {
            public WebFullData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new WebFullData(in.readString(), in.readInt(), in.readLong(), in.readString(), in.readString());
            }

            public WebFullData[] newArray(int size) {
                return new WebFullData[size];
            }
        };

        @Override
        public String toString() {
            return "WebFullData(mode=" + this.mode + ", category=" + this.category + ", boardIdx=" + this.boardIdx + ", fileList=" + this.fileList + ", userNo=" + this.userNo + ")";
        }

        /**
         * Weights are mode 31^4, category 31^3, boardIdx 31^2, fileList 31 and userNo 1. A null
         * fileList would count 0, though the constructor never lets it be null.
         */
        @Override
        public int hashCode() {
            String value = this.mode;
            int result = (value != null ? value.hashCode() : 0) * 31 + this.category;
            result = (result * 31 + Long.hashCode(this.boardIdx)) * 31;
            value = this.fileList;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.userNo;
            return result + (value != null ? value.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof WebFullData) {
                    WebFullData that = (WebFullData) other;
                    if (Intrinsics.areEqual(this.mode, that.mode) && this.category == that.category && this.boardIdx == that.boardIdx && Intrinsics.areEqual(this.fileList, that.fileList) && Intrinsics.areEqual(this.userNo, that.userNo)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Holds thirteen values, and the JSON key "idx" binds to fileIdx. fileName and subName can
     * change through setters, and both feed equals and hashCode. An instance stored in a HashSet
     * or used as a HashMap key must be removed before renaming and re-added afterwards, or later
     * lookups miss it.
     */
    public static final class WebGridData extends MediaItem {
        @SerializedName("serverIp")
        private final String serverIp;
        @SerializedName("serverPort")
        private final int serverPort;
        @SerializedName("serverPath")
        private final String serverPath;
        @SerializedName("idx")
        private final long fileIdx;
        @SerializedName("fileName")
        private String fileName;
        @SerializedName("fileSize")
        private final long fileSize;
        @SerializedName("subIp")
        private final String subIp;
        @SerializedName("subPort")
        private final int subPort;
        @SerializedName("subPath")
        private final String subPath;
        @SerializedName("subName")
        private String subName;
        @SerializedName("subSize")
        private final long subSize;
        @SerializedName("session")
        private final int session;
        @SerializedName("regDate")
        private final long regDate;

        public final String getServerIp() {
            return serverIp;
        }

        public final int getServerPort() {
            return serverPort;
        }

        public final String getServerPath() {
            return serverPath;
        }

        public final long getFileIdx() {
            return fileIdx;
        }

        public final String getFileName() {
            return fileName;
        }

        /**
         * Null is rejected with the parameter shown as "<set-?>" in the exception message. The
         * change affects this object's hashCode at once.
         */
        public final void setFileName(String fileName) {
            Intrinsics.checkNotNullParameter(fileName, "<set-?>");
            this.fileName = fileName;
        }

        public final long getFileSize() {
            return fileSize;
        }

        public final String getSubIp() {
            return subIp;
        }

        public final int getSubPort() {
            return subPort;
        }

        public final String getSubPath() {
            return subPath;
        }

        public final String getSubName() {
            return subName;
        }

        /**
         * Same rule as setFileName: null throws, and a new name changes equals and hashCode
         * results.
         */
        public final void setSubName(String subName) {
            Intrinsics.checkNotNullParameter(subName, "<set-?>");
            this.subName = subName;
        }

        public final long getSubSize() {
            return subSize;
        }

        /**
         * All six String parameters are null-checked before assignment. Ports, session, sizes,
         * fileIdx and regDate are stored unchecked.
         */
        public WebGridData(String serverIp, int serverPort, String serverPath, long fileIdx, String fileName, long fileSize, String subIp, int subPort, String subPath, String subName, long subSize, int session, long regDate) {
            super(null);
            Intrinsics.checkNotNullParameter(serverIp, "serverIp");
            Intrinsics.checkNotNullParameter(serverPath, "serverPath");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Intrinsics.checkNotNullParameter(subIp, "subIp");
            Intrinsics.checkNotNullParameter(subPath, "subPath");
            Intrinsics.checkNotNullParameter(subName, "subName");
            this.serverIp = serverIp;
            this.serverPort = serverPort;
            this.serverPath = serverPath;
            this.fileIdx = fileIdx;
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.subIp = subIp;
            this.subPort = subPort;
            this.subPath = subPath;
            this.subName = subName;
            this.subSize = subSize;
            this.session = session;
            this.regDate = regDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes thirteen values: three ints (serverPort, subPort, session), five longs (fileIdx,
         * fileSize, subSize, regDate and one more, counted with fileIdx) and six strings, in
         * declaration order. CREATOR below reads the identical sequence. Adding a field means
         * adding it at the same position on both sides.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(serverIp);
            parcel.writeInt(serverPort);
            parcel.writeString(serverPath);
            parcel.writeLong(fileIdx);
            parcel.writeString(fileName);
            parcel.writeLong(fileSize);
            parcel.writeString(subIp);
            parcel.writeInt(subPort);
            parcel.writeString(subPath);
            parcel.writeString(subName);
            parcel.writeLong(subSize);
            parcel.writeInt(session);
            parcel.writeLong(regDate);
        }

        public static final Creator<WebGridData> CREATOR = new Creator<WebGridData>() {
            public WebGridData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // The read order mirrors writeToParcel exactly: string, int, string, long, string,
                // long, string, int, string, string, long, int, long. It matches the constructor's
                // parameter order.
                return new WebGridData(in.readString(), in.readInt(), in.readString(), in.readLong(), in.readString(), in.readLong(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readLong(), in.readInt(), in.readLong());
            }

            public WebGridData[] newArray(int size) {
                return new WebGridData[size];
            }
        };

        @Override
        public String toString() {
            return "WebGridData(serverIp=" + this.serverIp + ", serverPort=" + this.serverPort + ", serverPath=" + this.serverPath + ", fileIdx=" + this.fileIdx + ", fileName=" + this.fileName + ", fileSize=" + this.fileSize + ", subIp=" + this.subIp + ", subPort=" + this.subPort + ", subPath=" + this.subPath + ", subName=" + this.subName + ", subSize=" + this.subSize + ", session=" + this.session + ", regDate=" + this.regDate + ")";
        }

        /**
         * Folds all thirteen fields in declaration order with multiplier 31. Strings count 0 when
         * null, longs go through Long.hashCode, and ints are added raw, so serverIp gets weight
         * 31^12 and regDate weight 1. Overflow wraps.
         */
        @Override
        public int hashCode() {
            String value = this.serverIp;
            int result = ((value != null ? value.hashCode() : 0) * 31 + this.serverPort) * 31;
            value = this.serverPath;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            result = (result + Long.hashCode(this.fileIdx)) * 31;
            value = this.fileName;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            result = (result + Long.hashCode(this.fileSize)) * 31;
            value = this.subIp;
            result = ((result + (value != null ? value.hashCode() : 0)) * 31 + this.subPort) * 31;
            value = this.subPath;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.subName;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            result = (result + Long.hashCode(this.subSize)) * 31 + this.session;
            return result * 31 + Long.hashCode(this.regDate);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof WebGridData) {
                    WebGridData that = (WebGridData) other;
                    if (Intrinsics.areEqual(this.serverIp, that.serverIp) && this.serverPort == that.serverPort && Intrinsics.areEqual(this.serverPath, that.serverPath) && this.fileIdx == that.fileIdx && Intrinsics.areEqual(this.fileName, that.fileName) && this.fileSize == that.fileSize && Intrinsics.areEqual(this.subIp, that.subIp) && this.subPort == that.subPort && Intrinsics.areEqual(this.subPath, that.subPath) && Intrinsics.areEqual(this.subName, that.subName) && this.subSize == that.subSize && this.session == that.session && this.regDate == that.regDate) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The JSON keys "path", "name" and "size" bind to downloadUrl, fileName and fileSize, so the
     * Java names differ from the wire names. Only fileName is mutable, and it feeds equals and
     * hashCode.
     */
    public static final class WebGenericData extends MediaItem {
        @SerializedName("path")
        private final String downloadUrl;
        @SerializedName("name")
        private String fileName;
        @SerializedName("size")
        private final long fileSize;
        @SerializedName("session")
        private final int session;
        @SerializedName("regDate")
        private final long regDate;
        @SerializedName("idx")
        private final long idx;

        public final String getDownloadUrl() {
            return downloadUrl;
        }

        public final String getFileName() {
            return fileName;
        }

        /**
         * Null throws. Renaming changes hashCode, so a stored instance must be taken out of any
         * hash-based collection first.
         */
        public final void setFileName(String fileName) {
            Intrinsics.checkNotNullParameter(fileName, "<set-?>");
            this.fileName = fileName;
        }

        public final long getFileSize() {
            return fileSize;
        }

        public final long getIdx() {
            return idx;
        }

        /**
         * downloadUrl and fileName are null-checked. session, regDate and idx accept any value.
         */
        public WebGenericData(String downloadUrl, String fileName, long fileSize, int session, long regDate, long idx) {
            super(null);
            Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.session = session;
            this.regDate = regDate;
            this.idx = idx;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is two strings, then long fileSize, int session, long regDate and long idx.
         * Reading an int where a long was written would shift the remaining values.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(downloadUrl);
            parcel.writeString(fileName);
            parcel.writeLong(fileSize);
            parcel.writeInt(session);
            parcel.writeLong(regDate);
            parcel.writeLong(idx);
        }

        public static final Creator<WebGenericData> CREATOR = new Creator<WebGenericData>() {
            public WebGenericData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new WebGenericData(in.readString(), in.readString(), in.readLong(), in.readInt(), in.readLong(), in.readLong());
            }

            public WebGenericData[] newArray(int size) {
                return new WebGenericData[size];
            }
        };

        @Override
        public String toString() {
            return "WebGenericData(downloadUrl=" + this.downloadUrl + ", fileName=" + this.fileName + ", fileSize=" + this.fileSize + ", session=" + this.session + ", regDate=" + this.regDate + ", idx=" + this.idx + ")";
        }

        /**
         * Weights are downloadUrl 31^5, fileName 31^4, fileSize 31^3, session 31^2, regDate 31 and
         * idx 1, with each long reduced by Long.hashCode first.
         */
        @Override
        public int hashCode() {
            String value = this.downloadUrl;
            int result = (value != null ? value.hashCode() : 0) * 31;
            value = this.fileName;
            result = (((result + (value != null ? value.hashCode() : 0)) * 31 + Long.hashCode(this.fileSize)) * 31 + this.session) * 31;
            result = (result + Long.hashCode(this.regDate)) * 31;
            return result + Long.hashCode(this.idx);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof WebGenericData) {
                    WebGenericData that = (WebGenericData) other;
                    if (Intrinsics.areEqual(this.downloadUrl, that.downloadUrl) && Intrinsics.areEqual(this.fileName, that.fileName) && this.fileSize == that.fileSize && this.session == that.session && this.regDate == that.regDate && this.idx == that.idx) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * path, modified and mediaType have no getters but still take part in parcelling, equals and
     * hashCode. subPath and subName are not final, yet nothing in this class changes them after
     * construction.
     */
    public static final class StorageData extends MediaItem {
        private final String path;
        private final String name;
        private final long fileSize;
        private final long modified;
        private final String uri;
        private final int mediaType;
        private String subPath;
        private String subName;

        public final String getName() {
            return name;
        }

        public final long getFileSize() {
            return fileSize;
        }

        public final String getUri() {
            return uri;
        }

        public final String getSubPath() {
            return subPath;
        }

        public final String getSubName() {
            return subName;
        }

        /**
         * path, name, uri, subPath and subName are null-checked. fileSize, modified and mediaType
         * are stored unchecked.
         */
        public StorageData(String path, String name, long fileSize, long modified, String uri, int mediaType, String subPath, String subName) {
            super(null);
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(subPath, "subPath");
            Intrinsics.checkNotNullParameter(subName, "subName");
            this.path = path;
            this.name = name;
            this.fileSize = fileSize;
            this.modified = modified;
            this.uri = uri;
            this.mediaType = mediaType;
            this.subPath = subPath;
            this.subName = subName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is path, name, fileSize, modified, uri, mediaType as int, subPath, subName.
         * The two longs are adjacent, so swapping them on one side would exchange size and
         * timestamp without any error.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(path);
            parcel.writeString(name);
            parcel.writeLong(fileSize);
            parcel.writeLong(modified);
            parcel.writeString(uri);
            parcel.writeInt(mediaType);
            parcel.writeString(subPath);
            parcel.writeString(subName);
        }

        public static final Creator<StorageData> CREATOR = new Creator<StorageData>() {
            public StorageData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new StorageData(in.readString(), in.readString(), in.readLong(), in.readLong(), in.readString(), in.readInt(), in.readString(), in.readString());
            }

            public StorageData[] newArray(int size) {
                return new StorageData[size];
            }
        };

        @Override
        public String toString() {
            return "StorageData(path=" + this.path + ", name=" + this.name + ", fileSize=" + this.fileSize + ", modified=" + this.modified + ", uri=" + this.uri + ", mediaType=" + this.mediaType + ", subPath=" + this.subPath + ", subName=" + this.subName + ")";
        }

        /**
         * Weights are path 31^7, name 31^6, fileSize 31^5, modified 31^4, uri 31^3, mediaType
         * 31^2, subPath 31 and subName 1.
         */
        @Override
        public int hashCode() {
            String value = this.path;
            int result = (value != null ? value.hashCode() : 0) * 31;
            value = this.name;
            result = (((result + (value != null ? value.hashCode() : 0)) * 31 + Long.hashCode(this.fileSize)) * 31 + Long.hashCode(this.modified)) * 31;
            value = this.uri;
            result = ((result + (value != null ? value.hashCode() : 0)) * 31 + this.mediaType) * 31;
            value = this.subPath;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.subName;
            return result + (value != null ? value.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof StorageData) {
                    StorageData that = (StorageData) other;
                    if (Intrinsics.areEqual(this.path, that.path) && Intrinsics.areEqual(this.name, that.name) && this.fileSize == that.fileSize && this.modified == that.modified && Intrinsics.areEqual(this.uri, that.uri) && this.mediaType == that.mediaType && Intrinsics.areEqual(this.subPath, that.subPath) && Intrinsics.areEqual(this.subName, that.subName)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * data holds JSON text that is parsed only when toJsonObject is called. name, isFailed and
     * isCompleted can change through setters, while hasSubtitle and isDuplicated are fixed after
     * construction. All six fields feed equals and hashCode, so changing one on a stored instance
     * changes its hash.
     */
    public static final class FileSunServiceData extends MediaItem {
        private String data;
        private String name;
        private boolean hasSubtitle;
        private boolean isFailed;
        private boolean isCompleted;
        private boolean isDuplicated;

        public final String getData() {
            return data;
        }

        public final boolean getHasSubtitle() {
            return hasSubtitle;
        }

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            Intrinsics.checkNotNullParameter(name, "<set-?>");
            this.name = name;
        }

        public final boolean getIsCompleted() {
            return isCompleted;
        }

        public final void setIsCompleted(boolean isCompleted) {
            this.isCompleted = isCompleted;
        }

        public final void setIsFailed(boolean isFailed) {
            this.isFailed = isFailed;
        }

        public final boolean getIsFailed() {
            return isFailed;
        }

        /**
         * Starts with isFailed, isCompleted and isDuplicated all false; data and name are still
         * null-checked.
         */
        public FileSunServiceData(String data, String name, boolean hasSubtitle) {
            this(data, name, hasSubtitle, false, false, false);
        }

        public FileSunServiceData(String data, String name, boolean hasSubtitle, boolean isFailed, boolean isCompleted, boolean isDuplicated) {
            super(null);
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(name, "name");
            this.data = data;
            this.name = name;
            this.hasSubtitle = hasSubtitle;
            this.isFailed = isFailed;
            this.isCompleted = isCompleted;
            this.isDuplicated = isDuplicated;
        }

        // Default-arguments constructor: a set bit in mask selects the default for that argument.
        public FileSunServiceData(String data, String name, boolean hasSubtitle, boolean isFailed, boolean isCompleted, boolean isDuplicated, int mask, DefaultConstructorMarker marker) {
            // Bits 4, 8, 16 and 32 force hasSubtitle, isFailed, isCompleted and isDuplicated to
            // false. Bits 1 and 2 are ignored, so data and name are always checked. For example,
            // mask 48 with all four flags true yields hasSubtitle and isFailed true, and
            // isCompleted and isDuplicated false.
            this(data, name, (mask & 4) != 0 ? false : hasSubtitle, (mask & 8) != 0 ? false : isFailed, (mask & 16) != 0 ? false : isCompleted, (mask & 32) != 0 ? false : isDuplicated);
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Each boolean goes out as int 1 or 0 in the order hasSubtitle, isFailed, isCompleted,
         * isDuplicated. CREATOR treats any non-zero int as true.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(this.data);
            parcel.writeString(this.name);
            parcel.writeInt(this.hasSubtitle ? 1 : 0);
            parcel.writeInt(this.isFailed ? 1 : 0);
            parcel.writeInt(this.isCompleted ? 1 : 0);
            parcel.writeInt(this.isDuplicated ? 1 : 0);
        }

        public static final Creator<FileSunServiceData> CREATOR = new Creator<FileSunServiceData>() {
            public FileSunServiceData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new FileSunServiceData(in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.readInt() != 0);
            }

            public FileSunServiceData[] newArray(int size) {
                return new FileSunServiceData[size];
            }
        };

        /**
         * Parses data afresh on every call, so editing the returned object never changes data.
         * Throws JSONException if data is not a JSON object text; for example "[]" or "abc" both
         * fail.
         */
        public final JSONObject toJsonObject() throws JSONException {
            return new JSONObject(this.data);
        }

        /**
         * Delegates to toJsonObject, so it has the same per-call parsing and the same
         * JSONException on text that is not a JSON object.
         */
        public final JSONObject toJson() throws JSONException {
            return toJsonObject();
        }

        @Override
        public String toString() {
            return "FileSunServiceData(data=" + this.data + ", name=" + this.name + ", hasSubtitle=" + this.hasSubtitle + ", isFailed=" + this.isFailed + ", isCompleted=" + this.isCompleted + ", isDuplicated=" + this.isDuplicated + ")";
        }

        /**
         * After data and name, the flags add 1 or 0 with weights 29791 for hasSubtitle, 961 for
         * isFailed, 31 for isCompleted and 1 for isDuplicated. For example, with the strings
         * fixed, only isFailed true adds 961 and only isCompleted true adds 31.
         */
        @Override
        public int hashCode() {
            String value = this.data;
            int result = (value != null ? value.hashCode() : 0) * 31;
            value = this.name;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            int flag = this.hasSubtitle ? 1 : 0;
            result = (result + flag) * 31;
            flag = this.isFailed ? 1 : 0;
            result = (result + flag) * 31;
            flag = this.isCompleted ? 1 : 0;
            result = (result + flag) * 31;
            flag = this.isDuplicated ? 1 : 0;
            return result + flag;
        }

        /**
         * Compares all six fields, strings null-safely and flags with ==. Two entries with the
         * same data and name but different isFailed or isCompleted are therefore unequal.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof FileSunServiceData) {
                    FileSunServiceData that = (FileSunServiceData) other;
                    if (Intrinsics.areEqual(this.data, that.data) && Intrinsics.areEqual(this.name, that.name) && this.hasSubtitle == that.hasSubtitle && this.isFailed == that.isFailed && this.isCompleted == that.isCompleted && this.isDuplicated == that.isDuplicated) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}

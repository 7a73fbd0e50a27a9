/*
 * Defines six Parcelable value records nested under one abstract base; they hold data and add
 * nothing beyond null checks, equality, printing and parceling. Each record rejects null string
 * constructor arguments with Intrinsics.checkNotNullParameter, then builds toString, hashCode and
 * equals from all of its fields in declaration order. Each also writes every field to an Android
 * Parcel in a fixed order and reads them back through its static CREATOR in that same order, so
 * the two sides must change together. Four records add a constructor taking an int mask and a
 * DefaultConstructorMarker that swaps in a default for each flagged argument. The non-final fields
 * are DownloadListData.isChecked, PointShopData's priceWithUnit and subject, SubscribeShopData's
 * priceWithUnit and every QnAData field; of these, only priceWithUnit, subject and isOpen have
 * setters.
 */
package app.database;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

/**
 * Declares no fields or methods of its own, so each nested subclass supplies describeContents,
 * writeToParcel and its own CREATOR to satisfy Parcelable.
 */
public abstract class DataItem implements Parcelable {

    /**
     * The nested subclasses reach this private constructor through their super() calls, since Java
     * lets nested classes use private members of their enclosing class.
     */
    private DataItem() {

    }

    /**
     * The marker argument is never read; it only gives this public constructor a signature
     * distinct from the private no-arg one it chains to.
     */
    public DataItem(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Settings record whose fields each carry a @SerializedName; its Parcel form is 21 values: nine
     * strings, six booleans written as ints, and six ints.
     */
    public static final class DefaultSetting extends DataItem {
        @SerializedName("appVer") private final String appVer;
        @SerializedName("appPackage") private final String appPackage;
        @SerializedName("installUrl") private final String installUrl;
        @SerializedName("title") private final String title;
        @SerializedName("message") private final String message;
        @SerializedName("needForceQuit") private final boolean needForceQuit;
        @SerializedName("useBatterySaverAlert") private final boolean useBatterySaverAlert;
        @SerializedName("maintenanceTitle") private final String maintenanceTitle;
        @SerializedName("maintenanceMessage") private final String maintenanceMessage;
        @SerializedName("maintenanceNeedForceQuit") private final boolean maintenanceNeedForceQuit;
        @SerializedName("hQPlayBlocking") private final boolean hQPlayBlocking;
        @SerializedName("hQPlayMessage") private final String hQPlayMessage;
        @SerializedName("hQDownloadBlocking") private final boolean hQDownloadBlocking;
        /**
         * The JSON key is hQDownloadMessage while the Java field is hqDownloadMessage. The
         * annotation supplies the key, so renaming the field does not change which key is read or
         * written.
         */
        @SerializedName("hQDownloadMessage") private final String hqDownloadMessage;
        @SerializedName("isHttps") private final boolean isHttps;
        /**
         * This field and the five ints after it are stored, compared, hashed and parceled as plain
         * ints; nothing in this class limits their range.
         */
        @SerializedName("forcedPageRefresh") private final int forcedPageRefresh;
        @SerializedName("forcedIgnoreError") private final int forcedIgnoreError;
        @SerializedName("forcedFixScreen") private final int forcedFixScreen;
        @SerializedName("forcedAutoPip") private final int forcedAutoPip;
        @SerializedName("forcedNextMovie") private final int forcedNextMovie;
        @SerializedName("forcedPlayer") private final int forcedPlayer;

        /**
         * All nine string arguments go through checkNotNullParameter before any field is assigned; the
         * booleans and ints are stored as given, with no range check.
         */
        public DefaultSetting(String appVer, String appPackage, String installUrl, String title, String message,
                boolean needForceQuit, boolean useBatterySaverAlert, String maintenanceTitle, String maintenanceMessage,
                boolean maintenanceNeedForceQuit, boolean hQPlayBlocking, String hQPlayMessage, boolean hQDownloadBlocking,
                String hqDownloadMessage, boolean isHttps, int forcedPageRefresh, int forcedIgnoreError,
                int forcedFixScreen, int forcedAutoPip, int forcedNextMovie, int forcedPlayer) {
            super();
            // checkNotNullParameter throws when its first argument is null, naming the parameter
            // from its second argument in the message. That is also how a null string coming out
            // of createFromParcel surfaces.
            Intrinsics.checkNotNullParameter(appVer, "appVer");
            Intrinsics.checkNotNullParameter(appPackage, "appPackage");
            Intrinsics.checkNotNullParameter(installUrl, "installUrl");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(maintenanceTitle, "maintenanceTitle");
            Intrinsics.checkNotNullParameter(maintenanceMessage, "maintenanceMessage");
            Intrinsics.checkNotNullParameter(hQPlayMessage, "hQPlayMessage");
            Intrinsics.checkNotNullParameter(hqDownloadMessage, "hqDownloadMessage");
            this.appVer = appVer;
            this.appPackage = appPackage;
            this.installUrl = installUrl;
            this.title = title;
            this.message = message;
            this.needForceQuit = needForceQuit;
            this.useBatterySaverAlert = useBatterySaverAlert;
            this.maintenanceTitle = maintenanceTitle;
            this.maintenanceMessage = maintenanceMessage;
            this.maintenanceNeedForceQuit = maintenanceNeedForceQuit;
            this.hQPlayBlocking = hQPlayBlocking;
            this.hQPlayMessage = hQPlayMessage;
            this.hQDownloadBlocking = hQDownloadBlocking;
            this.hqDownloadMessage = hqDownloadMessage;
            this.isHttps = isHttps;
            this.forcedPageRefresh = forcedPageRefresh;
            this.forcedIgnoreError = forcedIgnoreError;
            this.forcedFixScreen = forcedFixScreen;
            this.forcedAutoPip = forcedAutoPip;
            this.forcedNextMovie = forcedNextMovie;
            this.forcedPlayer = forcedPlayer;
        }

        public final String getAppVer() {
            return this.appVer;
        }

        public final int getForcedAutoPip() {
            return this.forcedAutoPip;
        }

        public final int getForcedFixScreen() {
            return this.forcedFixScreen;
        }

        public final int getForcedNextMovie() {
            return this.forcedNextMovie;
        }

        public final int getForcedPageRefresh() {
            return this.forcedPageRefresh;
        }

        public final int getForcedPlayer() {
            return this.forcedPlayer;
        }

        public final boolean getUseBatterySaverAlert() {
            return this.useBatterySaverAlert;
        }

        @Override
        public String toString() {
            // Prints all 21 fields in declaration order as DefaultSetting(name=value, ...).
            // Strings print without quotes, so a string containing a comma can make the output
            // ambiguous to split.
            return "DefaultSetting(appVer=" + this.appVer
                    + ", appPackage=" + this.appPackage
                    + ", installUrl=" + this.installUrl
                    + ", title=" + this.title
                    + ", message=" + this.message
                    + ", needForceQuit=" + this.needForceQuit
                    + ", useBatterySaverAlert=" + this.useBatterySaverAlert
                    + ", maintenanceTitle=" + this.maintenanceTitle
                    + ", maintenanceMessage=" + this.maintenanceMessage
                    + ", maintenanceNeedForceQuit=" + this.maintenanceNeedForceQuit
                    + ", hQPlayBlocking=" + this.hQPlayBlocking
                    + ", hQPlayMessage=" + this.hQPlayMessage
                    + ", hQDownloadBlocking=" + this.hQDownloadBlocking
                    + ", hqDownloadMessage=" + this.hqDownloadMessage
                    + ", isHttps=" + this.isHttps
                    + ", forcedPageRefresh=" + this.forcedPageRefresh
                    + ", forcedIgnoreError=" + this.forcedIgnoreError
                    + ", forcedFixScreen=" + this.forcedFixScreen
                    + ", forcedAutoPip=" + this.forcedAutoPip
                    + ", forcedNextMovie=" + this.forcedNextMovie
                    + ", forcedPlayer=" + this.forcedPlayer
                    + ')';
        }

        /**
         * Folds each field into a running int with multiplier 31, in the same order equals
         * compares them. A string adds its hashCode, or 0 for null; a boolean adds 1 or 0; an int
         * adds itself. For example, if appVer hashes to 5 and appPackage to 7, result is 5*31+7 =
         * 162 after the second step. Overflow wraps silently. Since equals and hashCode use
         * exactly the same fields, equal objects always hash equal.
         */
        public int hashCode() {
            int result = this.appVer != null ? this.appVer.hashCode() : 0;
            result = result * 31 + (this.appPackage != null ? this.appPackage.hashCode() : 0);
            result = result * 31 + (this.installUrl != null ? this.installUrl.hashCode() : 0);
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.message != null ? this.message.hashCode() : 0);
            result = result * 31 + (this.needForceQuit ? 1 : 0);
            result = result * 31 + (this.useBatterySaverAlert ? 1 : 0);
            result = result * 31 + (this.maintenanceTitle != null ? this.maintenanceTitle.hashCode() : 0);
            result = result * 31 + (this.maintenanceMessage != null ? this.maintenanceMessage.hashCode() : 0);
            result = result * 31 + (this.maintenanceNeedForceQuit ? 1 : 0);
            result = result * 31 + (this.hQPlayBlocking ? 1 : 0);
            result = result * 31 + (this.hQPlayMessage != null ? this.hQPlayMessage.hashCode() : 0);
            result = result * 31 + (this.hQDownloadBlocking ? 1 : 0);
            result = result * 31 + (this.hqDownloadMessage != null ? this.hqDownloadMessage.hashCode() : 0);
            result = result * 31 + (this.isHttps ? 1 : 0);
            result = result * 31 + this.forcedPageRefresh;
            result = result * 31 + this.forcedIgnoreError;
            result = result * 31 + this.forcedFixScreen;
            result = result * 31 + this.forcedAutoPip;
            result = result * 31 + this.forcedNextMovie;
            return result * 31 + this.forcedPlayer;
        }

        /**
         * Returns true at once for the same reference. Otherwise it needs another DefaultSetting
         * and compares every field: strings through Intrinsics.areEqual, which treats two nulls as
         * equal, and primitives with !=. The || chain stops at the first mismatch.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                // A null obj fails this instanceof test, so equals(null) returns false without
                // throwing.
                if (!(obj instanceof DefaultSetting)) return false;

                DefaultSetting that = (DefaultSetting) obj;
                if (!Intrinsics.areEqual(this.appVer, that.appVer)
                        || !Intrinsics.areEqual(this.appPackage, that.appPackage)
                        || !Intrinsics.areEqual(this.installUrl, that.installUrl)
                        || !Intrinsics.areEqual(this.title, that.title)
                        || !Intrinsics.areEqual(this.message, that.message)
                        || this.needForceQuit != that.needForceQuit
                        || this.useBatterySaverAlert != that.useBatterySaverAlert
                        || !Intrinsics.areEqual(this.maintenanceTitle, that.maintenanceTitle)
                        || !Intrinsics.areEqual(this.maintenanceMessage, that.maintenanceMessage)
                        || this.maintenanceNeedForceQuit != that.maintenanceNeedForceQuit
                        || this.hQPlayBlocking != that.hQPlayBlocking
                        || !Intrinsics.areEqual(this.hQPlayMessage, that.hQPlayMessage)
                        || this.hQDownloadBlocking != that.hQDownloadBlocking
                        || !Intrinsics.areEqual(this.hqDownloadMessage, that.hqDownloadMessage)
                        || this.isHttps != that.isHttps
                        || this.forcedPageRefresh != that.forcedPageRefresh
                        || this.forcedIgnoreError != that.forcedIgnoreError
                        || this.forcedFixScreen != that.forcedFixScreen
                        || this.forcedAutoPip != that.forcedAutoPip
                        || this.forcedNextMovie != that.forcedNextMovie
                        || this.forcedPlayer != that.forcedPlayer) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcel holds no file descriptors or other special objects.
            return 0;
        }

        /**
         * Android finds this public static field by the name CREATOR when it rebuilds a
         * DefaultSetting from a Parcel, so the name and modifiers have to stay.
         */
        public static final Creator<DefaultSetting> CREATOR = new Creator<DefaultSetting>() {
            @Override
            public final DefaultSetting createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Java evaluates arguments left to right, and the reads depend on that. They must
                // match writeToParcel exactly: five strings, two flags, two strings, two flags, a
                // string, a flag, a string, a flag, then six ints. Each flag is turned back into a
                // boolean with != 0. Reordering one read shifts every later value.
                return new DefaultSetting(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                        in.readInt() != 0, in.readInt() != 0, in.readString(), in.readString(), in.readInt() != 0,
                        in.readInt() != 0, in.readString(), in.readInt() != 0, in.readString(), in.readInt() != 0,
                        in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
            }

            @Override
            public final DefaultSetting[] newArray(int size) {
                // Returns an array of the requested length with every slot null, as
                // Parcelable.Creator expects for typed-array reads.
                return new DefaultSetting[size];
            }
        };

        /**
         * flags is ignored and every field is always written. Booleans go out as 1 or 0 because
         * createFromParcel maps them back with != 0.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            // Checks only the parcel argument; the fields themselves were null-checked when the
            // object was built.
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            parcel.writeString(this.appVer);
            parcel.writeString(this.appPackage);
            parcel.writeString(this.installUrl);
            parcel.writeString(this.title);
            parcel.writeString(this.message);
            parcel.writeInt(this.needForceQuit ? 1 : 0);
            parcel.writeInt(this.useBatterySaverAlert ? 1 : 0);
            parcel.writeString(this.maintenanceTitle);
            parcel.writeString(this.maintenanceMessage);
            parcel.writeInt(this.maintenanceNeedForceQuit ? 1 : 0);
            parcel.writeInt(this.hQPlayBlocking ? 1 : 0);
            parcel.writeString(this.hQPlayMessage);
            parcel.writeInt(this.hQDownloadBlocking ? 1 : 0);
            parcel.writeString(this.hqDownloadMessage);
            parcel.writeInt(this.isHttps ? 1 : 0);
            parcel.writeInt(this.forcedPageRefresh);
            parcel.writeInt(this.forcedIgnoreError);
            parcel.writeInt(this.forcedFixScreen);
            parcel.writeInt(this.forcedAutoPip);
            parcel.writeInt(this.forcedNextMovie);
            parcel.writeInt(this.forcedPlayer);
        }
    }

    /**
     * Holds seven values, six of them final. isChecked is not final, but no method in this class
     * assigns it after construction. It still takes part in equals, hashCode, toString and the
     * parcel.
     */
    public static final class DownloadListData extends DataItem {
        private final String path;
        private final String name;
        /**
         * This long and modified are parceled with writeLong and readLong and hashed with
         * Long.hashCode, which XORs the upper 32 bits into the lower ones. For example, 4294967297
         * (2^32 + 1) hashes to 1 ^ 1 = 0.
         */
        private final long fileSize;
        private final long modified;
        private final String uri;
        private final int mediaType;
        private boolean isChecked;

        public DownloadListData(String path, String name, long fileSize, long modified, String uri,
                int mediaType, boolean isChecked) {
            super();
            // Only path, name and uri are checked for null; fileSize, modified and mediaType are
            // stored with no range check.
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(uri, "uri");
            this.path = path;
            this.name = name;
            this.fileSize = fileSize;
            this.modified = modified;
            this.uri = uri;
            this.mediaType = mediaType;
            this.isChecked = isChecked;
        }

        public DownloadListData(String path, String name, long fileSize, long modified, String uri,
                int mediaType) {
            // Six-argument form for callers that have no selection state yet; isChecked starts
            // false.
            this(path, name, fileSize, modified, uri, mediaType, false);
        }

        // Uses the default value for each argument whose bit is set in mask.
        public DownloadListData(String path, String name, long fileSize, long modified, String uri,
                int mediaType, boolean isChecked, int mask, DefaultConstructorMarker marker) {
            // Only bit 0x40 matters, which stands for the seventh argument, isChecked. The other
            // bits are ignored, so the first six arguments pass through even when their bits are
            // set. With mask 0x40 and isChecked true, the object still gets isChecked false.
            this(path, name, fileSize, modified, uri, mediaType, (mask & 0x40) != 0 ? false : isChecked);
        }

        public final long getFileSize() {
            return this.fileSize;
        }

        public final int getMediaType() {
            return this.mediaType;
        }

        public final long getModified() {
            return this.modified;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPath() {
            return this.path;
        }

        public final String getUri() {
            return this.uri;
        }

        @Override
        public String toString() {
            // Prints all seven fields in declaration order. The two longs print as plain decimal
            // numbers, not as formatted sizes or times.
            return "DownloadListData(path=" + this.path
                    + ", name=" + this.name
                    + ", fileSize=" + this.fileSize
                    + ", modified=" + this.modified
                    + ", uri=" + this.uri
                    + ", mediaType=" + this.mediaType
                    + ", isChecked=" + this.isChecked
                    + ')';
        }

        public int hashCode() {
            // Uses the same 31-multiplier fold as the other records. The longs go through
            // Long.hashCode and the int mediaType is added directly.
            int result = this.path != null ? this.path.hashCode() : 0;
            result = result * 31 + (this.name != null ? this.name.hashCode() : 0);
            result = result * 31 + Long.hashCode(this.fileSize);
            result = result * 31 + Long.hashCode(this.modified);
            result = result * 31 + (this.uri != null ? this.uri.hashCode() : 0);
            result = result * 31 + this.mediaType;
            return result * 31 + (this.isChecked ? 1 : 0);
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof DownloadListData)) return false;
                DownloadListData that = (DownloadListData) obj;
                // Compares the longs with != directly and the strings with the null-tolerant
                // Intrinsics.areEqual. The first mismatch returns false.
                if (!Intrinsics.areEqual(this.path, that.path) || !Intrinsics.areEqual(this.name, that.name)
                        || this.fileSize != that.fileSize || this.modified != that.modified
                        || !Intrinsics.areEqual(this.uri, that.uri) || this.mediaType != that.mediaType
                        || this.isChecked != that.isChecked) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DownloadListData> CREATOR = new Creator<DownloadListData>() {
            @Override
            public final DownloadListData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads two strings, two longs, a string, an int and a flag, mirroring
                // writeToParcel. Reading a long with readInt would misalign every later value.
                return new DownloadListData(in.readString(), in.readString(), in.readLong(), in.readLong(),
                        in.readString(), in.readInt(), in.readInt() != 0);
            }

            @Override
            public final DownloadListData[] newArray(int size) {
                return new DownloadListData[size];
            }
        };

        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // The write order here defines the wire layout that createFromParcel reads back, so a
            // new field has to be added at the same position on both sides.
            parcel.writeString(this.path);
            parcel.writeString(this.name);
            parcel.writeLong(this.fileSize);
            parcel.writeLong(this.modified);
            parcel.writeString(this.uri);
            parcel.writeInt(this.mediaType);
            parcel.writeInt(this.isChecked ? 1 : 0);
        }
    }

    public static final class InAppPurchaseData extends DataItem {
        private final String productId;
        private final int optionIdx;
        private final boolean isPoint;
        private final int price;
        private final int userNo;
        private final boolean isAutoPay;
        private final int payIdx;

        /**
         * Only productId goes through checkNotNullParameter; the ints and booleans are stored with no range
         * check.
         */
        public InAppPurchaseData(String productId, int optionIdx, boolean isPoint, int price,
                int userNo, boolean isAutoPay, int payIdx) {
            super();
            // Only productId is checked for null; it is the only reference-typed field.
            Intrinsics.checkNotNullParameter(productId, "productId");
            this.productId = productId;
            this.optionIdx = optionIdx;
            this.isPoint = isPoint;
            this.price = price;
            this.userNo = userNo;
            this.isAutoPay = isAutoPay;
            this.payIdx = payIdx;
        }

        public final int getPayIdx() {
            return this.payIdx;
        }

        /**
         * Returns the same isAutoPay value as getIsAutoPay under a different name.
         */
        public final boolean isSubscription() {
            return this.isAutoPay;
        }

        /**
         * There is no separate name field; this returns productId, the same value as getProductId.
         */
        public final String getProductName() {
            return this.productId;
        }

        public final int getPrice() {
            return this.price;
        }

        public final String getProductId() {
            return this.productId;
        }

        public final boolean getIsAutoPay() {
            return this.isAutoPay;
        }

        public final boolean getIsPoint() {
            return this.isPoint;
        }

        @Override
        public String toString() {
            return "InAppPurchaseData(productId=" + this.productId
                    + ", optionIdx=" + this.optionIdx
                    + ", isPoint=" + this.isPoint
                    + ", price=" + this.price
                    + ", userNo=" + this.userNo
                    + ", isAutoPay=" + this.isAutoPay
                    + ", payIdx=" + this.payIdx
                    + ')';
        }

        public int hashCode() {
            // Folds productId, then the four ints and two booleans, in field order with multiplier
            // 31. For example, a productId hashing to 4 and optionIdx 2 give 4*31+2 = 126 after
            // the second step.
            int result = this.productId != null ? this.productId.hashCode() : 0;
            result = result * 31 + this.optionIdx;
            result = result * 31 + (this.isPoint ? 1 : 0);
            result = result * 31 + this.price;
            result = result * 31 + this.userNo;
            result = result * 31 + (this.isAutoPay ? 1 : 0);
            return result * 31 + this.payIdx;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof InAppPurchaseData)) return false;

                InAppPurchaseData that = (InAppPurchaseData) obj;
                // The fields are compared in the same order hashCode folds them, so both always
                // agree on which fields define identity.
                if (!Intrinsics.areEqual(this.productId, that.productId)
                        || this.optionIdx != that.optionIdx
                        || this.isPoint != that.isPoint
                        || this.price != that.price
                        || this.userNo != that.userNo
                        || this.isAutoPay != that.isAutoPay
                        || this.payIdx != that.payIdx) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InAppPurchaseData> CREATOR = new Creator<InAppPurchaseData>() {
            @Override
            public final InAppPurchaseData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads a string, an int, a flag, two ints, a flag and an int, matching
                // writeToParcel. The two booleans come back through != 0.
                return new InAppPurchaseData(in.readString(), in.readInt(), in.readInt() != 0,
                        in.readInt(), in.readInt(), in.readInt() != 0, in.readInt());
            }

            @Override
            public final InAppPurchaseData[] newArray(int size) {
                return new InAppPurchaseData[size];
            }
        };

        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // productId goes first as a string. The six values after it are all ints, two of them
            // being booleans encoded as 1 or 0.
            parcel.writeString(this.productId);
            parcel.writeInt(this.optionIdx);
            parcel.writeInt(this.isPoint ? 1 : 0);
            parcel.writeInt(this.price);
            parcel.writeInt(this.userNo);
            parcel.writeInt(this.isAutoPay ? 1 : 0);
            parcel.writeInt(this.payIdx);
        }
    }

    /**
     * Shop row whose first sixteen fields carry a @SerializedName; priceWithUnit and subject do not
     * and can be changed after construction.
     */
    public static final class PointShopData extends DataItem {
        @SerializedName("isHeader") private final boolean isHeader;
        @SerializedName("productId") private final String productId;
        @SerializedName("priceString") private final String priceString;
        @SerializedName("pointTitle") private final String pointTitle;
        @SerializedName("point") private final int point;
        @SerializedName("pointString") private final String pointString;
        @SerializedName("bPoint") private final int bPoint;
        @SerializedName("bPointString") private final String bPointString;
        @SerializedName("sbPoint") private final int sbPoint;
        @SerializedName("sbPointString") private final String sbPointString;
        @SerializedName("coupon") private final int coupon;
        @SerializedName("lotto") private final int lotto;
        @SerializedName("isPopularity") private final boolean isPopularity;
        @SerializedName("isSuggestion") private final boolean isSuggestion;
        @SerializedName("isEvent") private final boolean isEvent;
        @SerializedName("isAutoPay") private final boolean isAutoPay;
        /**
         * Together with subject, the only fields without a JSON key annotation. Both are still
         * compared, hashed, printed and parceled like the annotated fields.
         */
        private String priceWithUnit;
        private String subject;

        public PointShopData() {
            // The mask 262143 is 0x3FFFF: all eighteen low bits are set, one for each argument.
            // The mask constructor therefore replaces every argument with its default (false for
            // booleans, 0 for ints, an empty string for strings), so the nulls passed here never
            // reach the null checks.
            this(false, null, null, null, 0, null, 0, null,
                    0, null, 0, 0, false, false, false, false, null, null, 262143, null);
        }

        /**
         * All eight string arguments go through checkNotNullParameter, including priceWithUnit and subject;
         * the ints and booleans are stored as given.
         */
        public PointShopData(boolean isHeader, String productId, String priceString, String pointTitle,
                int point, String pointString, int bPoint, String bPointString,
                int sbPoint, String sbPointString, int coupon, int lotto,
                boolean isPopularity, boolean isSuggestion, boolean isEvent, boolean isAutoPay,
                String priceWithUnit, String subject) {
            super();
            // All eight checks run before any assignment, so one null string leaves no partly
            // built object behind.
            Intrinsics.checkNotNullParameter(productId, "productId");
            Intrinsics.checkNotNullParameter(priceString, "priceString");
            Intrinsics.checkNotNullParameter(pointTitle, "pointTitle");
            Intrinsics.checkNotNullParameter(pointString, "pointString");
            Intrinsics.checkNotNullParameter(bPointString, "bPointString");
            Intrinsics.checkNotNullParameter(sbPointString, "sbPointString");
            Intrinsics.checkNotNullParameter(priceWithUnit, "priceWithUnit");
            Intrinsics.checkNotNullParameter(subject, "subject");
            this.isHeader = isHeader;
            this.productId = productId;
            this.priceString = priceString;
            this.pointTitle = pointTitle;
            this.point = point;
            this.pointString = pointString;
            this.bPoint = bPoint;
            this.bPointString = bPointString;
            this.sbPoint = sbPoint;
            this.sbPointString = sbPointString;
            this.coupon = coupon;
            this.lotto = lotto;
            this.isPopularity = isPopularity;
            this.isSuggestion = isSuggestion;
            this.isEvent = isEvent;
            this.isAutoPay = isAutoPay;
            this.priceWithUnit = priceWithUnit;
            this.subject = subject;
        }

        // Uses the default value for each argument whose bit is set in mask.
        public PointShopData(boolean isHeader, String productId, String priceString, String pointTitle,
                int point, String pointString, int bPoint, String bPointString,
                int sbPoint, String sbPointString, int coupon, int lotto,
                boolean isPopularity, boolean isSuggestion, boolean isEvent, boolean isAutoPay,
                String priceWithUnit, String subject, int mask, DefaultConstructorMarker marker) {
            // Each bit doubles in parameter order, from 0x1 for isHeader up to 0x20000 for
            // subject. For example, mask 0x22 sets bits 0x2 and 0x20, which replace productId and
            // pointString with empty strings while every other argument is passed through
            // unchanged.
            this((mask & 1) != 0 ? false : isHeader, (mask & 2) != 0 ? "" : productId,
                    (mask & 4) != 0 ? "" : priceString, (mask & 8) != 0 ? "" : pointTitle,
                    (mask & 0x10) != 0 ? 0 : point, (mask & 0x20) != 0 ? "" : pointString,
                    (mask & 0x40) != 0 ? 0 : bPoint, (mask & 0x80) != 0 ? "" : bPointString,
                    (mask & 0x100) != 0 ? 0 : sbPoint, (mask & 0x200) != 0 ? "" : sbPointString,
                    (mask & 0x400) != 0 ? 0 : coupon, (mask & 0x800) != 0 ? 0 : lotto,
                    (mask & 0x1000) != 0 ? false : isPopularity, (mask & 0x2000) != 0 ? false : isSuggestion,
                    (mask & 0x4000) != 0 ? false : isEvent, (mask & 0x8000) != 0 ? false : isAutoPay,
                    (mask & 0x10000) != 0 ? "" : priceWithUnit, (mask & 0x20000) != 0 ? "" : subject);
        }

        public final int getBPoint() {
            return this.bPoint;
        }

        public final String getBPointString() {
            return this.bPointString;
        }

        public final int getCoupon() {
            return this.coupon;
        }

        public final int getLotto() {
            return this.lotto;
        }

        public final String getPointString() {
            return this.pointString;
        }

        public final String getPointTitle() {
            return this.pointTitle;
        }

        public final String getPriceString() {
            return this.priceString;
        }

        /**
         * Returns the current value, which setPriceWithUnit may have replaced since construction.
         */
        public final String getPriceWithUnit() {
            return this.priceWithUnit;
        }

        public final String getProductId() {
            return this.productId;
        }

        public final int getSbPoint() {
            return this.sbPoint;
        }

        public final String getSbPointString() {
            return this.sbPointString;
        }

        /**
         * Like getPriceWithUnit, reflects any later setSubject call.
         */
        public final String getSubject() {
            return this.subject;
        }

        public final boolean getIsAutoPay() {
            return this.isAutoPay;
        }

        public final boolean isPopularity() {
            return this.isPopularity;
        }

        public final void setPriceWithUnit(String str) {
            // "<set-?>" is only the parameter label that appears in the exception message if str
            // is null. The check keeps priceWithUnit non-null after construction as well.
            Intrinsics.checkNotNullParameter(str, "<set-?>");

            // priceWithUnit takes part in equals and hashCode. Changing it on an instance already
            // stored as a key in a hash-based collection leaves that instance filed under its old
            // hash.
            this.priceWithUnit = str;
        }

        public final void setSubject(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");

            // subject also feeds equals and hashCode, so the same caution about hash-based
            // collections applies as for setPriceWithUnit.
            this.subject = str;
        }

        @Override
        public String toString() {
            // Prints all eighteen fields, including the two mutable ones at their current values.
            return "PointShopData(isHeader=" + this.isHeader
                    + ", productId=" + this.productId
                    + ", priceString=" + this.priceString
                    + ", pointTitle=" + this.pointTitle
                    + ", point=" + this.point
                    + ", pointString=" + this.pointString
                    + ", bPoint=" + this.bPoint
                    + ", bPointString=" + this.bPointString
                    + ", sbPoint=" + this.sbPoint
                    + ", sbPointString=" + this.sbPointString
                    + ", coupon=" + this.coupon
                    + ", lotto=" + this.lotto
                    + ", isPopularity=" + this.isPopularity
                    + ", isSuggestion=" + this.isSuggestion
                    + ", isEvent=" + this.isEvent
                    + ", isAutoPay=" + this.isAutoPay
                    + ", priceWithUnit=" + this.priceWithUnit
                    + ", subject=" + this.subject
                    + ')';
        }

        public int hashCode() {
            // Starts from isHeader as 1 or 0, then multiplies by 31 and adds each later field in
            // order. For example, isHeader true and a productId hashing to 10 give 1*31+10 = 41
            // after the second step.
            int result = this.isHeader ? 1 : 0;
            result = result * 31 + (this.productId != null ? this.productId.hashCode() : 0);
            result = result * 31 + (this.priceString != null ? this.priceString.hashCode() : 0);
            result = result * 31 + (this.pointTitle != null ? this.pointTitle.hashCode() : 0);
            result = result * 31 + this.point;
            result = result * 31 + (this.pointString != null ? this.pointString.hashCode() : 0);
            result = result * 31 + this.bPoint;
            result = result * 31 + (this.bPointString != null ? this.bPointString.hashCode() : 0);
            result = result * 31 + this.sbPoint;
            result = result * 31 + (this.sbPointString != null ? this.sbPointString.hashCode() : 0);
            result = result * 31 + this.coupon;
            result = result * 31 + this.lotto;
            result = result * 31 + (this.isPopularity ? 1 : 0);
            result = result * 31 + (this.isSuggestion ? 1 : 0);
            result = result * 31 + (this.isEvent ? 1 : 0);
            result = result * 31 + (this.isAutoPay ? 1 : 0);
            result = result * 31 + (this.priceWithUnit != null ? this.priceWithUnit.hashCode() : 0);
            return result * 31 + (this.subject != null ? this.subject.hashCode() : 0);
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof PointShopData)) return false;

                PointShopData that = (PointShopData) obj;
                // Compares every field, including priceWithUnit and subject, so two rows built
                // alike stop being equal once one of them has a setter applied.
                if (this.isHeader != that.isHeader
                        || !Intrinsics.areEqual(this.productId, that.productId)
                        || !Intrinsics.areEqual(this.priceString, that.priceString)
                        || !Intrinsics.areEqual(this.pointTitle, that.pointTitle)
                        || this.point != that.point
                        || !Intrinsics.areEqual(this.pointString, that.pointString)
                        || this.bPoint != that.bPoint
                        || !Intrinsics.areEqual(this.bPointString, that.bPointString)
                        || this.sbPoint != that.sbPoint
                        || !Intrinsics.areEqual(this.sbPointString, that.sbPointString)
                        || this.coupon != that.coupon
                        || this.lotto != that.lotto
                        || this.isPopularity != that.isPopularity
                        || this.isSuggestion != that.isSuggestion
                        || this.isEvent != that.isEvent
                        || this.isAutoPay != that.isAutoPay
                        || !Intrinsics.areEqual(this.priceWithUnit, that.priceWithUnit)
                        || !Intrinsics.areEqual(this.subject, that.subject)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcel holds no file descriptors.
            return 0;
        }


        public static final Creator<PointShopData> CREATOR = new Creator<PointShopData>() {
            @Override
            public final PointShopData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Uses the eighteen-argument constructor, not the mask form. Read order is a flag,
                // three strings, then alternating int and string three times, two ints, four flags
                // and two strings, exactly as writeToParcel writes them.
                return new PointShopData(in.readInt() != 0, in.readString(), in.readString(),
                        in.readString(), in.readInt(), in.readString(), in.readInt(), in.readString(),
                        in.readInt(), in.readString(), in.readInt(), in.readInt(),
                        in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.readInt() != 0,
                        in.readString(), in.readString());
            }

            @Override
            public final PointShopData[] newArray(int size) {
                return new PointShopData[size];
            }
        };

        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // isHeader is written first as 1 or 0. The remaining writes follow the field
            // declaration order.
            parcel.writeInt(this.isHeader ? 1 : 0);
            parcel.writeString(this.productId);
            parcel.writeString(this.priceString);
            parcel.writeString(this.pointTitle);
            parcel.writeInt(this.point);
            parcel.writeString(this.pointString);
            parcel.writeInt(this.bPoint);
            parcel.writeString(this.bPointString);
            parcel.writeInt(this.sbPoint);
            parcel.writeString(this.sbPointString);
            parcel.writeInt(this.coupon);
            parcel.writeInt(this.lotto);
            parcel.writeInt(this.isPopularity ? 1 : 0);
            parcel.writeInt(this.isSuggestion ? 1 : 0);
            parcel.writeInt(this.isEvent ? 1 : 0);
            parcel.writeInt(this.isAutoPay ? 1 : 0);
            parcel.writeString(this.priceWithUnit);
            parcel.writeString(this.subject);
        }
    }

    /**
     * Subscription shop row; fields other than priceWithUnit carry a @SerializedName and are final.
     */
    public static final class SubscribeShopData extends DataItem {
        /**
         * isHeader and every annotated field after it are final, so priceWithUnit is the only
         * value that can change after construction.
         */
        @SerializedName("isHeader") private final boolean isHeader;
        @SerializedName("productId") private final String productId;
        @SerializedName("priceString") private final String priceString;
        @SerializedName("title") private final String title;
        @SerializedName("subject") private final String subject;
        @SerializedName("isPopularity") private final boolean isPopularity;
        @SerializedName("isSuggestion") private final boolean isSuggestion;
        @SerializedName("isEvent") private final boolean isEvent;
        @SerializedName("isAutoPay") private final boolean isAutoPay;
        private String priceWithUnit;

        public SubscribeShopData() {
            // The mask 1023 is 0x3FF, ten set bits for the ten arguments. Every argument is
            // replaced by its default, so the result has isAutoPay true and every other boolean
            // false, and all strings empty.
            this(false, null, null, null, null, false, false, false, false, null, 1023, null);
        }

        public SubscribeShopData(boolean isHeader, String productId, String priceString, String title,
                String subject, boolean isPopularity, boolean isSuggestion, boolean isEvent,
                boolean isAutoPay, String priceWithUnit) {
            super();
            // All five strings, including priceWithUnit, must be non-null. Each check runs before
            // any field is assigned.
            Intrinsics.checkNotNullParameter(productId, "productId");
            Intrinsics.checkNotNullParameter(priceString, "priceString");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(subject, "subject");
            Intrinsics.checkNotNullParameter(priceWithUnit, "priceWithUnit");

            this.isHeader = isHeader;
            this.productId = productId;
            this.priceString = priceString;
            this.title = title;
            this.subject = subject;
            this.isPopularity = isPopularity;
            this.isSuggestion = isSuggestion;
            this.isEvent = isEvent;
            this.isAutoPay = isAutoPay;
            this.priceWithUnit = priceWithUnit;
        }

        // Uses the default value for each argument whose bit is set in mask; isAutoPay defaults to true.
        public SubscribeShopData(boolean isHeader, String productId, String priceString, String title,
                String subject, boolean isPopularity, boolean isSuggestion, boolean isEvent,
                boolean isAutoPay, String priceWithUnit, int mask, DefaultConstructorMarker marker) {
            // For example, mask 0x101 sets bits 0x1 and 0x100, which reset isHeader to false and
            // force isAutoPay to true whatever was passed. Every other argument is kept.
            this((mask & 1) != 0 ? false : isHeader, (mask & 2) != 0 ? "" : productId,
                    (mask & 4) != 0 ? "" : priceString, (mask & 8) != 0 ? "" : title,
                    (mask & 0x10) != 0 ? "" : subject, (mask & 0x20) != 0 ? false : isPopularity,
                    (mask & 0x40) != 0 ? false : isSuggestion, (mask & 0x80) != 0 ? false : isEvent,
                    (mask & 0x100) != 0 ? true : isAutoPay, (mask & 0x200) != 0 ? "" : priceWithUnit);
        }

        public final String getPriceString() {
            return this.priceString;
        }

        public final String getPriceWithUnit() {
            return this.priceWithUnit;
        }

        public final String getProductId() {
            return this.productId;
        }

        public final String getSubject() {
            return this.subject;
        }

        public final String getTitle() {
            return this.title;
        }

        /**
         * Returns isAutoPay, which is true for objects built through the no-arg constructor.
         */
        public final boolean getIsAutoPay() {
            return this.isAutoPay;
        }

        public final boolean isPopularity() {
            return this.isPopularity;
        }

        public final void setPriceWithUnit(String str) {
            // Rejects null, so priceWithUnit stays non-null. The value feeds equals and hashCode,
            // so changing it on an instance used as a hash key changes its hash.
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.priceWithUnit = str;
        }

        @Override
        public String toString() {
            return "SubscribeShopData(isHeader=" + this.isHeader
                    + ", productId=" + this.productId
                    + ", priceString=" + this.priceString
                    + ", title=" + this.title
                    + ", subject=" + this.subject
                    + ", isPopularity=" + this.isPopularity
                    + ", isSuggestion=" + this.isSuggestion
                    + ", isEvent=" + this.isEvent
                    + ", isAutoPay=" + this.isAutoPay
                    + ", priceWithUnit=" + this.priceWithUnit
                    + ')';
        }

        public int hashCode() {
            // Same 31-multiplier fold as the other records, starting from isHeader as 1 or 0 and
            // ending with the mutable priceWithUnit.
            int result = this.isHeader ? 1 : 0;
            result = result * 31 + (this.productId != null ? this.productId.hashCode() : 0);
            result = result * 31 + (this.priceString != null ? this.priceString.hashCode() : 0);
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.subject != null ? this.subject.hashCode() : 0);
            result = result * 31 + (this.isPopularity ? 1 : 0);
            result = result * 31 + (this.isSuggestion ? 1 : 0);
            result = result * 31 + (this.isEvent ? 1 : 0);
            result = result * 31 + (this.isAutoPay ? 1 : 0);
            return result * 31 + (this.priceWithUnit != null ? this.priceWithUnit.hashCode() : 0);
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof SubscribeShopData)) return false;

                SubscribeShopData that = (SubscribeShopData) obj;
                // The field order here matches hashCode and writeToParcel. Equality depends on
                // priceWithUnit's current value.
                if (this.isHeader != that.isHeader
                        || !Intrinsics.areEqual(this.productId, that.productId)
                        || !Intrinsics.areEqual(this.priceString, that.priceString)
                        || !Intrinsics.areEqual(this.title, that.title)
                        || !Intrinsics.areEqual(this.subject, that.subject)
                        || this.isPopularity != that.isPopularity
                        || this.isSuggestion != that.isSuggestion
                        || this.isEvent != that.isEvent
                        || this.isAutoPay != that.isAutoPay
                        || !Intrinsics.areEqual(this.priceWithUnit, that.priceWithUnit)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SubscribeShopData> CREATOR = new Creator<SubscribeShopData>() {
            @Override
            public final SubscribeShopData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads a flag, four strings, four flags and a string, in the order writeToParcel
                // writes them. Each flag maps back with != 0.
                return new SubscribeShopData(in.readInt() != 0, in.readString(), in.readString(),
                        in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0,
                        in.readInt() != 0, in.readInt() != 0, in.readString());
            }

            @Override
            public final SubscribeShopData[] newArray(int size) {
                return new SubscribeShopData[size];
            }
        };

        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // Writes isHeader first and priceWithUnit last, which is the layout createFromParcel
            // reads.
            parcel.writeInt(this.isHeader ? 1 : 0);
            parcel.writeString(this.productId);
            parcel.writeString(this.priceString);
            parcel.writeString(this.title);
            parcel.writeString(this.subject);
            parcel.writeInt(this.isPopularity ? 1 : 0);
            parcel.writeInt(this.isSuggestion ? 1 : 0);
            parcel.writeInt(this.isEvent ? 1 : 0);
            parcel.writeInt(this.isAutoPay ? 1 : 0);
            parcel.writeString(this.priceWithUnit);
        }
    }

    /**
     * All five fields are non-final, but isOpen is the only one with a setter. number has no
     * getter, yet it is compared, hashed, printed and parceled.
     */
    public static final class QnAData extends DataItem {
        @SerializedName("number") private int number;
        @SerializedName("category") private int category;
        /**
         * Filled from the constructor argument named title, under the JSON key subject. toString
         * prints it with the label title=.
         */
        @SerializedName("subject") private String subject;
        @SerializedName("content") private String content;
        @SerializedName("isOpen") private boolean isOpen;

        public QnAData(int number, int category, String title, String content, boolean isOpen) {
            super();
            // Only the two strings are checked for null; number and category are stored with no
            // range check.
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(content, "content");
            this.number = number;
            this.category = category;
            this.subject = title;
            this.content = content;
            this.isOpen = isOpen;
        }

        public QnAData(int number, int category, String title, String content) {
            // Four-argument form that leaves isOpen false.
            this(number, category, title, content, false);
        }

        // Uses the default value for each argument whose bit is set in mask.
        public QnAData(int number, int category, String title, String content, boolean isOpen,
                int mask, DefaultConstructorMarker marker) {
            // Only bit 0x10 matters, which stands for the fifth argument, isOpen. With mask 0x10
            // and isOpen true, the object gets isOpen false; the first four arguments always pass
            // through.
            this(number, category, title, content, (mask & 0x10) != 0 ? false : isOpen);
        }

        public final int getCategory() {
            return this.category;
        }

        public final String getContent() {
            return this.content;
        }

        public final String getSubject() {
            return this.subject;
        }

        public final boolean getIsOpen() {
            return this.isOpen;
        }

        public final void setIsOpen(boolean isOpen) {
            // isOpen feeds equals and hashCode, so flipping it changes both for this instance.
            this.isOpen = isOpen;
        }

        @Override
        public String toString() {
            return "QnAData(number=" + this.number
                    + ", category=" + this.category
                    + ", title=" + this.subject
                    + ", content=" + this.content
                    + ", isOpen=" + this.isOpen
                    + ')';
        }

        public int hashCode() {
            // Starts with number * 31 + category instead of a separate first step. For example,
            // number 2 and category 3 give 65 before subject is folded in.
            int result = this.number * 31 + this.category;
            result = result * 31 + (this.subject != null ? this.subject.hashCode() : 0);
            result = result * 31 + (this.content != null ? this.content.hashCode() : 0);
            return result * 31 + (this.isOpen ? 1 : 0);
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof QnAData)) return false;

                QnAData that = (QnAData) obj;
                // The two ints are compared before the strings, and the first mismatch returns
                // false.
                if (this.number != that.number || this.category != that.category
                        || !Intrinsics.areEqual(this.subject, that.subject) || !Intrinsics.areEqual(this.content, that.content)
                        || this.isOpen != that.isOpen) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QnAData> CREATOR = new Creator<QnAData>() {
            @Override
            public final QnAData createFromParcel(Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads two ints, two strings and a flag, matching writeToParcel. The third value
                // fills subject through the constructor's title parameter.
                return new QnAData(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt() != 0);
            }

            @Override
            public final QnAData[] newArray(int size) {
                return new QnAData[size];
            }
        };

        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // The order number, category, subject, content, isOpen is the layout createFromParcel
            // expects.
            parcel.writeInt(this.number);
            parcel.writeInt(this.category);
            parcel.writeString(this.subject);
            parcel.writeString(this.content);
            parcel.writeInt(this.isOpen ? 1 : 0);
        }
    }
}

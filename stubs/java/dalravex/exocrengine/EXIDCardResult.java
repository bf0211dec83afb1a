// Stand-in for the second ID-card OCR engine's result (dalravex.exocrengine): the card fields its caller reads.
package dalravex.exocrengine;

import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {
    public int type;
    public String name, sex, nation, birth, address, cardnum, office, validdate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(type);
        p.writeStringArray(new String[]{name, sex, nation, birth, address, cardnum, office, validdate});
    }

    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        public EXIDCardResult createFromParcel(Parcel p) {
            EXIDCardResult r = new EXIDCardResult();
            r.type = p.readInt();
            String[] s = p.createStringArray();
            r.name = s[0]; r.sex = s[1]; r.nation = s[2]; r.birth = s[3];
            r.address = s[4]; r.cardnum = s[5]; r.office = s[6]; r.validdate = s[7];
            return r;
        }

        public EXIDCardResult[] newArray(int n) {
            return new EXIDCardResult[n];
        }
    };
}

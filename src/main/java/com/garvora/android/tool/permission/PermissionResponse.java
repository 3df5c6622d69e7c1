/*
 * Splits a set of permission results into granted and denied lists by each result's isGranted, and
 * can be written to and read from a Parcel. A granted or denied list stays null rather than empty
 * when no result falls into it. The Parcel form writes the all, granted and denied lists in that
 * fixed order.
 */
package com.garvora.android.tool.permission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionResponse<T extends IPermissionResult> implements IPermissionResponse<T>
{

    /**
     * Raw-typed factories. Null or empty input leaves all three lists null.
     */
    public static final  <T extends IPermissionResult> PermissionResponse create(T... permResults)
    {
        return  new PermissionResponse(permResults);
    }
    public static final <T extends IPermissionResult> PermissionResponse create(List<T> list)
    {
        return  new PermissionResponse(list);
    }

    private List<T> mPermissionResults;
    private List<T> mGrantedPermissionResults;
    private List<T> mDeniedPermissionResults;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PermissionResponse createFromParcel(Parcel source) {
            return new PermissionResponse(source);
        }

        @Override
        public PermissionResponse[] newArray(int size) {
            return new PermissionResponse[size];
        }
    };
    /**
     * Must read the lists in the order writeToParcel writes them.
     */
    public PermissionResponse(Parcel in)
    {
        mPermissionResults = readList(in);
        mGrantedPermissionResults = readList(in);
        mDeniedPermissionResults = readList(in);
    }

    @SafeVarargs
    private PermissionResponse(T... permResults)
    {
        if(permResults != null && permResults.length > 0)
        {
            init(Arrays.asList(permResults));
        }
    }
    private PermissionResponse(List<T> list)
    {
        init(list);
    }
    private void init(List<T> list)
    {
        mPermissionResults = list;

        if(mPermissionResults != null && mPermissionResults.size() > 0)
        {
            // Created lazily, so a category with no entries stays null.
            List<T> denieds = null;
            List<T> grantedes = null;
            for(T pr : mPermissionResults)
            {
                if(pr.isGranted())
                {
                    if(grantedes == null)grantedes = new ArrayList<>();
                    grantedes.add(pr);
                }
                else
                {
                    if(denieds == null)denieds = new ArrayList<>();
                    denieds.add(pr);
                }
            }
            mGrantedPermissionResults = grantedes;
            mDeniedPermissionResults = denieds;
        }
    }
    @Override
    public boolean isGranted() {
        // True when nothing is denied, which includes empty or null input. Example: two granted
        // and zero denied gives denied null, so the response counts as granted.
        return getDeniedResults() == null;
    }

    @Override
    public List<T> getAllResults() {
        return mPermissionResults;
    }
    @Override
    public List<T> getGrantedResults() {
        return mGrantedPermissionResults;
    }
    @Override
    public List<T> getDeniedResults() {
        return mDeniedPermissionResults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeList(dest,mPermissionResults);
        writeList(dest,mGrantedPermissionResults);
        writeList(dest,mDeniedPermissionResults);
    }
    private List<T> readList(Parcel in)
    {
        List<T> mlist=null;
        int size = in.readInt();
        if(size > 0)
        {
            mlist = new ArrayList<T>(size);
            // Elements are read back with the class loader of the first element's class, written
            // by writeList.
            ClassLoader loader = ((Class)in.readSerializable()).getClassLoader();
            in.readList(mlist,loader);
        }
        return  mlist;
    }
    private void writeList(Parcel dest,List<T> list)
    {
        // Null and empty lists are both written as size 0, so each reads back as null.
        int size = (list == null ? 0 : list.size());
        dest.writeInt(size);
        if(size > 0){
            // Only the first element's class is recorded, for the loader that readList uses.
            dest.writeSerializable(list.get(0).getClass());
            dest.writeList(list);
        }
    }

}

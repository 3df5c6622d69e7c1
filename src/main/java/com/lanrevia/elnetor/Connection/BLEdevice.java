/*
 * Holds a Bluetooth device's name, address and type and moves them between a BluetoothDevice, a
 * JSONObject and back. toJson and loadFromJson use the same three keys, so a saved entry can be
 * reloaded.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BLEdevice {

    public String name;
    public String address;
    public int type;
    /**
     * A JSONException from put is printed, and the object is returned with whatever was already
     * added; the result is never null.
     */
    public final JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("address", address);
            jsonObject.put("type", type);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A null name or address from the device leaves that field's earlier value, while type is
     * always overwritten.
     */
    public final void loadFromDevice(BluetoothDevice device){
        if(device.getName() != null){
            name = new String(device.getName());
        }
        if(device.getAddress() != null) {
            address = new String(device.getAddress());
        }
        type = device.getType();
    }
    public final void loadFromJson(JSONObject json){
        try {
            String mName = "";
            String mAddress = "00:1E:C0:29:2B:0F";
            int mType = 0;
            if (json.has("name")){
                mName = json.getString("name");
            }

            if (json.has("address")){
                mAddress = json.getString("address");
            }


            if (json.has("type")){
                mType = json.getInt("type");
            }

            // Fields are assigned only after every read has succeeded, so a key that can't be read
            // as the needed type leaves all three unchanged. Missing keys fall back to the
            // defaults above.
            this.type = mType;
            this.address = new String(mAddress);
            this.name = new String(mName);
            Log.e("BLEdevice", "name = "+ name);
            Log.e("BLEdevice", "address = "+ address);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Manages a courier's saved pickup addresses and brands on the server, with list, add and delete
 * operations for each, and sends the results to a SelectViewLisinter. Each method builds a JSON
 * Param with the courier's Token and id plus the item, posts it, and maps the reply onto a
 * listener callback. Both list methods report through the untyped onFinish, and both delete
 * methods report through onDeleteFinish with a type code, so the view must know which request it
 * issued. Add and delete count as successful only when the reply's Result equals the string true.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPresenter {
    /**
     * Receives every result; only the two list methods call onLoading first.
     */
    private SelectViewLisinter lisinter;

    public SelectPresenter(SelectViewLisinter lisinter) {
        this.lisinter = lisinter;
    }

    /**
     * Fetches the saved addresses; the reply must be a JSON array of strings, which Gson parses
     * into a List<String>.
     */
    public void getAddress(){
        lisinter.onLoading();
        JSONObject object = new JSONObject();
        // Holds the encoded request; if encoding throws, it keeps this initial value and the post
        // below still runs.
        String params = "";
        try {
            object.put("Token",BaseApplication.getCourier().getToken());
            object.put("Id",BaseApplication.getCourier().getId());
           params = new String(object.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.SearchAddress).addParams("Param",params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                lisinter.onError();
            }

            @Override
            public void onResponse(String response) {
                Log.e("LHZ",response);
                Gson gson = new Gson();
                List<String> list;
                try {
                    // Gson returns null for an empty body, so onFinish can receive null, while
                    // malformed JSON is caught and reported as onError.
                    list = gson.fromJson(response,new TypeToken<List<String>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    lisinter.onError();
                    return;
                }
                // Because this call is outside the try, an exception thrown by the view's onFinish
                // is not reported as onError.
                lisinter.onFinish(list);
            }
        });
    }

    /**
     * Deletes one saved address by its text and reports through onDeleteFinish with type 1: true
     * on a Result of true, false on any other Result, a network failure or an unparsable reply.
     */
    public void deleteAddress(final String address){
        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Id", BaseApplication.getCourier().getId());
            object.put("PickupAddress",address);
            params = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
        }
            OkHttpUtils.post().url(Config.deleteAddress).addParams("Param",params).build()
                    .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    lisinter.onDeleteFinish(false,1);
                }

                @Override
                public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only the exact string true counts as success; e.g. "True" or "1" is
                            // reported as a failed delete.
                            if (object.getString("Result").equals("true")){
                                lisinter.onDeleteFinish(true,1);
                            }else {
                                lisinter.onDeleteFinish(false,1);
                            }
                        } catch (JSONException e) {
                            lisinter.onDeleteFinish(false,1);
                            e.printStackTrace();
                        }
                    }
            });

    }
    /**
     * Deletes a brand by its id; here the courier id goes under IdCourier, not Id as in the other
     * requests. Results come back through onDeleteFinish with type 0.
     */
    public void deleteBrand(String brandId){
        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("IdCourier", BaseApplication.getCourier().getId());
            object.put("IdBrand",brandId);
            params =  new String(object.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().url(Config.DeleteBrand).addParams("Param",params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        lisinter.onDeleteFinish(false,0);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("LHZ",response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("Result").equals("true")){
                                lisinter.onDeleteFinish(true,0);
                            }else {
                                lisinter.onDeleteFinish(false,0);
                            }
                        } catch (JSONException e) {
                            lisinter.onDeleteFinish(false,0);
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Fetches the saved brands; Gson maps each array element onto a BrandBean through its Id and
     * Brand fields.
     */
    public void getBrand(){
        lisinter.onLoading();
        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token",BaseApplication.getCourier().getToken());
            object.put("Id",BaseApplication.getCourier().getId());
            params = new String(object.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.SearchBrand).addParams("Param",
                params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                lisinter.onError();
            }

            @Override
            public void onResponse(String response) {
                Log.e("LHZ",response);
                Gson gson = new Gson();
                List<BrandBean> listresult;
                try {
                    // Empty and malformed replies are handled as in getAddress: an empty body
                    // gives a null list and bad JSON gives onError.
                    listresult = gson.fromJson(response,new TypeToken
                            <List<BrandBean>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    lisinter.onError();
                    return;
                }
                lisinter.onFinish(listresult);
            }
        });
    }


    /**
     * Adds a pickup address; on a Result of true, the address argument itself, not anything from
     * the reply, is passed to onAddComplet.
     */
    public void addAddress(final String address){
        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Id", BaseApplication.getCourier().getId());
            object.put("PickupAddress",address);
            params = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().url(Config.AddAddress).addParams("Param",params).build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                        lisinter.onAddError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getString("Result").equals("true")){
                        lisinter.onAddComplet(address);
                    }else {
                        lisinter.onAddError();
                    }
                } catch (JSONException e) {
                    lisinter.onAddError();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a brand by name and shares onAddComplet/onAddError with addAddress, so the view must
     * track which add it issued.
     */
    public void addBrand(final String brand){
        JSONObject object = new JSONObject();
        String params = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Id", BaseApplication.getCourier().getId());
            object.put("Brand",brand);
            params = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().url(Config.AddBrand).addParams("Param",params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        lisinter.onAddError();
                    }

                    @Override
                    public void onResponse(String response) {
                        // If parsing fails, result keeps this initial value, which does not equal
                        // true, so the reply is reported as onAddError.
                        String result = "";
                        try {
                            result = new JSONObject(response).getString("Result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(result.equals("true")){
                                lisinter.onAddComplet(brand);
                            }else {
                            lisinter.onAddError();
                        }
                    }
                });
    }


    /**
     * onFinish receives a List<String> from getAddress or a List<BrandBean> from getBrand.
     * onDeleteFinish's type is 1 for addresses and 0 for brands, and onAddComplet echoes back the
     * added address or brand.
     */
    public interface SelectViewLisinter{
        void onFinish(List list);
        void onAddComplet(String brand);
        void onAddError();
        void onLoading();
        void onError();
        void onDeleteFinish(boolean isDelete,int type);
    }


    /**
     * One brand record from the brand list reply; Gson matches fields to JSON keys by name, so Id
     * and Brand must keep the reply's key spelling.
     */
    public class BrandBean {
       private String Id;
       private String Brand;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String brand) {
            Brand = brand;
        }
    }
}

/*
 * Shows a list of shoe orders as ticket rows in a RecyclerView and moves each ticket through its
 * stages by posting to a server. The row layout depends on the user type stored in DataPreference:
 * a "SalesPerson" gets one layout and any other value gets the other. Tapping the stage button
 * posts the stage shown on the button, and at "FINISH" it first asks whether the customer bought
 * the shoe and posts a stock update, then posts the stage change only if that succeeds. A
 * successful stage change recolors the row, writes the new values back into its OrderData, and
 * sends a notification request, and an order whose status comes back "deactive" is removed 5000 ms
 * later. Two static Boolean lists hold per-row flags by index and must stay aligned with
 * orderDatas, and a static Volley queue carries every request.
 */
package com.example.hakunamatata.shoesticket.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.hakunamatata.shoesticket.Model.OrderData;
import com.example.hakunamatata.shoesticket.Preferences.DataPreference;
import com.example.hakunamatata.shoesticket.Preferences.SettingsPreference;
import com.example.hakunamatata.shoesticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter for both row types; the list passed in is used directly, so removals made here change
 * the caller's list too.
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OrderListAdapter";
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_STORE_MAN = 1;
    private static final int VIEW_SALES_PERSON = 0;

    /**
     * Per-row flags, static and so shared by every adapter instance; index i belongs to
     * orderDatas.get(i), so every insert or removal of an order must be mirrored here at the same
     * index.
     */
    private static List<Boolean> mIsSlideClicked = new ArrayList<>();
    private static List<Boolean> mUpdateTicketStageClicked = new ArrayList<>();
    private Context context;
    private List<OrderData> orderDatas;
    private RecyclerView orderRecyclerView;
    // One queue for the app, so its dispatcher threads start only once.
    private static RequestQueue requestQueue;

    // Post Parameters
    private final String POSTPARAM_TICKETID         = "TicketID";
    private final String POSTPARAM_EMPLOYEEID       = "EmployeeID";
    private final String POSTPARAM_TICKETSTAGE      = "TicketStage";
    private final String POSTPARAM_SHOEID           = "ShoeID";
    private final String POSTPARAM_QUANTITY         = "Quantity";
    /**
     * Carries the "yes" or "no" answer from the finish dialog in the stock update request.
     */
    private final String POSTPARAM_YESORNO          = "StockUpdate";
    /**
     * One modal dialog for the adapter, closed neither by touch nor by back; shown before stage
     * and stock requests and dismissed in their response and error listeners.
     */
    private ProgressDialog mProgress;


    /**
     * Builds the progress dialog from the given context, creates the shared queue on first use and
     * appends one false flag per order.
     */
    public OrderListAdapter(Context context, List<OrderData> orderDatas, RecyclerView orderRecyclerView) {
        mProgress = new ProgressDialog(context);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);
        mProgress.setMessage("Updating ticket stage...");
        this.orderDatas = orderDatas;
        this.context = context;
        this.orderRecyclerView = orderRecyclerView;
        if (requestQueue == null) {
            // The queue is static and outlives this adapter, so it is built from the application
            // context rather than the screen's context.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        initClickedItems();
    }

    /**
     * Inflates row_order for a store man view and row_order_salesperson for a sales person view;
     * both holders find the same view ids.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;

        if (viewType == VIEW_STORE_MAN) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order, parent, false);
            vh = new StoreManViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_salesperson, parent, false);
            vh = new SalesPersonViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches restore the saved expand state first, because a recycled holder still
        // shows whatever state its previous row left.
        if (holder.getItemViewType() == VIEW_STORE_MAN) {
            final StoreManViewHolder storeManViewHolder = (StoreManViewHolder) holder;
            final OrderData orderData = orderDatas.get(position);

            // Restore slide state of the row
            if (mIsSlideClicked.get(position)) {
                slideDown(storeManViewHolder.btn_slide, storeManViewHolder.linearLayout_slide);
            } else {
                slideUp(storeManViewHolder.btn_slide, storeManViewHolder.linearLayout_slide);
            }

            // The "#" prefix is stripped again in the click handler to recover the ticket ID, so
            // this text format and that parsing must match.
            storeManViewHolder.tv_ticketid.setText("#" + orderData.getTicketID());
            storeManViewHolder.tv_time.setText(orderData.getCreatedDate());
            storeManViewHolder.tv_sometext.setText(orderData.getRackLocation() + " | " + orderData.getStockCode());
            storeManViewHolder.tv_colorsize.setText(orderData.getColorCode() + " | " + orderData.getSize());
            storeManViewHolder.tv_custname.setText(orderData.getCustomerName());
            storeManViewHolder.tv_salesperson.setText(orderData.getEmployeeName());
            storeManViewHolder.tv_currentstock.setText(orderData.getCurrentStock());
            // The three color strings must be parseable by Color.parseColor, such as "#RRGGBB"; an
            // invalid one throws here and nothing in this method catches it.
            storeManViewHolder.relativeLayout_top.setBackgroundColor(Color.parseColor(orderData.getTicketBackgroundColor()));
            storeManViewHolder.linearLayout_slide.setBackgroundColor(Color.parseColor(orderData.getTicketGoneColor()));
            storeManViewHolder.btn_scan.setBackgroundColor(Color.parseColor(orderData.getTicketButtonColor()));
            storeManViewHolder.btn_scan.setText(orderData.getTicketNextStage());

            // A store man gets the button at every stage except FINISH.
            if (orderData.getTicketNextStage().equals("FINISH")) {
                storeManViewHolder.btn_scan.setVisibility(View.GONE);
            } else {
                storeManViewHolder.btn_scan.setVisibility(View.VISIBLE);
            }

            // Order ended
            if (orderData.getOrderStatus().equals("deactive")) {
                storeManViewHolder.btn_scan.setVisibility(View.GONE);

                // Waits 5000 ms so the ended ticket stays on screen briefly. The runnable looks the
                // order up again, as rows may have moved, and an earlier bind may have removed it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int index = orderDatas.indexOf(orderData);
                        if (index < 0) return;
                        orderDatas.remove(index);
                        mIsSlideClicked.remove(index);
                        mUpdateTicketStageClicked.remove(index);
                        orderRecyclerView.getAdapter().notifyItemRemoved(index);
                        orderRecyclerView.getAdapter().notifyItemRangeChanged(index, orderDatas.size());
                        Toast.makeText(context, "Ticket ID " + orderData.getTicketID() + " is Finished" , Toast.LENGTH_SHORT).show();
                    }
                }, 5000);
            }

            // Initialize slide down for button click
            slideUpDownButtonClick(position, storeManViewHolder.btn_slide, storeManViewHolder.linearLayout_slide);
            // The position is captured now; after rows shift, notifyItemRangeChanged in the
            // removal code rebinds later rows so their listeners get current positions.
            handleTicketStageButton(position, storeManViewHolder.btn_scan,
                    storeManViewHolder.relativeLayout_top, storeManViewHolder.linearLayout_slide,
                    storeManViewHolder.tv_ticketid, orderData.getEmployeeID(), orderData.getShoeID());

        } else {
            SalesPersonViewHolder salesPersonViewHolder = (SalesPersonViewHolder) holder;

            // Restore slide state of the row
            if (mIsSlideClicked.get(position)) {
                slideDown(salesPersonViewHolder.btn_slide, salesPersonViewHolder.linearLayout_slide);
            } else {
                slideUp(salesPersonViewHolder.btn_slide, salesPersonViewHolder.linearLayout_slide);
            }

            OrderData orderData = orderDatas.get(position);

            salesPersonViewHolder.tv_ticketid.setText("#" + orderData.getTicketID());
            salesPersonViewHolder.tv_time.setText(orderData.getCreatedDate());
            salesPersonViewHolder.tv_sometext.setText(orderData.getRackLocation() + " | " + orderData.getStockCode());
            salesPersonViewHolder.tv_colorsize.setText(orderData.getColorCode() + " | " + orderData.getSize());
            salesPersonViewHolder.tv_custname.setText(orderData.getCustomerName());
            salesPersonViewHolder.tv_salesperson.setText(orderData.getEmployeeName());
            salesPersonViewHolder.tv_currentstock.setText(orderData.getCurrentStock());
            salesPersonViewHolder.relativeLayout_top.setBackgroundColor(Color.parseColor(orderData.getTicketBackgroundColor()));
            salesPersonViewHolder.linearLayout_slide.setBackgroundColor(Color.parseColor(orderData.getTicketGoneColor()));
            salesPersonViewHolder.btn_scan.setBackgroundColor(Color.parseColor(orderData.getTicketButtonColor()));
            salesPersonViewHolder.btn_scan.setText(orderData.getTicketNextStage());

            // The sales person row is the reverse of the store man row: its button shows only when
            // the next stage is FINISH, so only the finish flow is reachable from this layout.
            if (orderData.getTicketNextStage().equals("FINISH")) {
                salesPersonViewHolder.btn_scan.setVisibility(View.VISIBLE);
            } else {
                salesPersonViewHolder.btn_scan.setVisibility(View.GONE);
            }

            // Initialize slide down for button click
            slideUpDownButtonClick(position, salesPersonViewHolder.btn_slide, salesPersonViewHolder.linearLayout_slide);
            // Wired the same way as the store man row, so a click follows the same finish or
            // stage-update path.
            handleTicketStageButton(position, salesPersonViewHolder.btn_scan,
                    salesPersonViewHolder.relativeLayout_top, salesPersonViewHolder.linearLayout_slide,
                    salesPersonViewHolder.tv_ticketid, orderData.getEmployeeID(), orderData.getShoeID());
        }
    }

    /**
     * Reads the user type from preferences on every call, so all rows share one type; a missing
     * value defaults to "" and therefore to the store man layout.
     */
    @Override
    public int getItemViewType(int position) {
        // Getting user type
        String userType = DataPreference.getInstance(context).getString(DataPreference.KEY_EMPTYPE, "");

        if (userType.equals("SalesPerson")) {
            return VIEW_SALES_PERSON;
        } else {
            return VIEW_STORE_MAN;
        }
    }

    @Override
    public int getItemCount() {
        return orderDatas.size();
    }

    /**
     * Holds the views of a row_order row, looked up once so binding does no findViewById calls.
     */
    public class StoreManViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ticketid, tv_time, tv_sometext, tv_colorsize, tv_custname, tv_salesperson, tv_currentstock;
        RelativeLayout relativeLayout_top;
        LinearLayout linearLayout_slide;
        Button btn_slide, btn_scan;

        public StoreManViewHolder(View itemView) {
            super(itemView);

            tv_ticketid         = itemView.findViewById(R.id.tv_ticketid);
            tv_time             = itemView.findViewById(R.id.tv_time);
            tv_sometext         = itemView.findViewById(R.id.tv_sometext);
            tv_colorsize        = itemView.findViewById(R.id.tv_colorsize);
            tv_custname         = itemView.findViewById(R.id.tv_custname);
            tv_salesperson      = itemView.findViewById(R.id.tv_salesperson);
            tv_currentstock     = itemView.findViewById(R.id.tv_currentstock);
            relativeLayout_top  = itemView.findViewById(R.id.relativeLayout_top);
            linearLayout_slide  = itemView.findViewById(R.id.linearLayout_slide);
            btn_slide           = itemView.findViewById(R.id.btn_slide);
            btn_scan            = itemView.findViewById(R.id.btn_scan);
        }
    }

    /**
     * Same fields and ids as StoreManViewHolder, looked up in the sales person layout.
     */
    public class SalesPersonViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ticketid, tv_time, tv_sometext, tv_colorsize, tv_custname, tv_salesperson, tv_currentstock;
        RelativeLayout relativeLayout_top;
        LinearLayout linearLayout_slide;
        Button btn_slide, btn_scan;

        public SalesPersonViewHolder(View itemView) {
            super(itemView);

            tv_ticketid         = itemView.findViewById(R.id.tv_ticketid);
            tv_time             = itemView.findViewById(R.id.tv_time);
            tv_sometext         = itemView.findViewById(R.id.tv_sometext);
            tv_colorsize        = itemView.findViewById(R.id.tv_colorsize);
            tv_custname         = itemView.findViewById(R.id.tv_custname);
            tv_salesperson      = itemView.findViewById(R.id.tv_salesperson);
            tv_currentstock    = itemView.findViewById(R.id.tv_currentstock);
            relativeLayout_top  = itemView.findViewById(R.id.relativeLayout_top);
            linearLayout_slide  = itemView.findViewById(R.id.linearLayout_slide);
            btn_slide           = itemView.findViewById(R.id.btn_slide);
            btn_scan            = itemView.findViewById(R.id.btn_scan);
        }
    }

    /**
     * Sets the click action for a row's stage button; the ticket ID and stage are read from the
     * views at click time, so they reflect any update already applied to that row.
     */
    private void handleTicketStageButton(final int position, final Button btn_scan, final RelativeLayout relativeLayout_top,
                                         final LinearLayout linearLayout_slide, final TextView tv_ticketid, final String employeeID, final String shoeID) {
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ticket ID comes from the displayed text, for example "#42" gives "42".
                final String ticketID = tv_ticketid.getText().toString().replace("#", "");
                final String ticketStage = btn_scan.getText().toString();

                Log.d(TAG, "onClick: Ticket ID            : " + ticketID);
                Log.d(TAG, "onClick: Current Ticket Stage : " + ticketStage);

                // Update as well as change current stock
                if (ticketStage.equals("FINISH")) {
                    // Ask whether the customer purchased the product
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Finish");
                    builder.setMessage("Did Customer Purchased the Product?");
                    // Both answers go through updateStockQuantity, which posts the stock change
                    // and only then the stage change; if the dialog is dismissed without an
                    // answer, nothing is sent.
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateStockQuantity(ticketID, employeeID, shoeID, "yes", ticketStage, position, btn_scan, relativeLayout_top, linearLayout_slide);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateStockQuantity(ticketID, employeeID, shoeID, "no", ticketStage, position, btn_scan, relativeLayout_top, linearLayout_slide);
                        }
                    });
                    builder.show();
                } else {
                    // Update Ticket Status only
                    mProgress.show();
                    // Here the progress dialog is shown just before the request;
                    // updateTicketStage's listeners dismiss it.
                    updateTicketStage(ticketID, ticketStage, position, btn_scan, relativeLayout_top, linearLayout_slide);
                }
            }
        });
    }

    /**
     * Posts the ticket ID and the stage taken from the button as a form; on a "Success" reply it
     * recolors the row's views and copies the returned stage and colors into the order at the
     * captured position.
     */
    private void updateTicketStage(final String ticketID, final String ticketStage, final int position, final Button btn_scan,
                                   final RelativeLayout relativeLayout_top, final LinearLayout linearLayout_slide) {
        StringRequest ticketUpdateRequest = new StringRequest(Request.Method.POST,
                SettingsPreference.getIPAddress(context) + "/QuikKixAPP/api/Ticket/UpdateTicketStage/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgress.dismiss();
                Log.d(TAG, "onResponse: " + response);
                // Any reply without Message equal to "Success" leaves the row as it was, with no
                // message to the user.
                if (response != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("Message").equals("Success")) {
                            final JSONObject dataObject = jsonObject.getJSONObject("Data");

                            // Set button text and colors
                            btn_scan.setText(dataObject.getString("TicketNextStage"));
                            relativeLayout_top.setBackgroundColor(Color.parseColor(dataObject.getString("TicketBackgroundColor")));
                            linearLayout_slide.setBackgroundColor(Color.parseColor(dataObject.getString("TicketGoneColor")));
                            btn_scan.setBackgroundColor(Color.parseColor(dataObject.getString("TicketButtonColor")));

                            // Change value of array
                            OrderData orderData = orderDatas.get(position);
                            // Updating the model as well as the views means a later rebind, for
                            // example after scrolling, shows the new stage instead of the old one.
                            orderData.setTicketBackgroundColor(dataObject.getString("TicketBackgroundColor"));
                            orderData.setTicketGoneColor(dataObject.getString("TicketGoneColor"));
                            orderData.setTicketButtonColor(dataObject.getString("TicketButtonColor"));
                            orderData.setTicketNextStage(dataObject.getString("TicketNextStage"));

                           // Mirrors the store man bind rule, hiding the button once the next
                           // stage is FINISH.
                           if (dataObject.getString("TicketNextStage").equals("FINISH")) {
                               btn_scan.setVisibility(View.GONE);
                            }

                            if (dataObject.getString("OrderStatus").equals("deactive")) {
                                btn_scan.setVisibility(View.GONE);
                                // Same delayed removal as in onBindViewHolder; the order is looked
                                // up again because rows may have moved or already been removed in
                                // the meantime.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int index = orderDatas.indexOf(orderData);
                                        if (index < 0) return;
                                        orderDatas.remove(index);
                                        mIsSlideClicked.remove(index);
                                        mUpdateTicketStageClicked.remove(index);
                                        orderRecyclerView.getAdapter().notifyItemRemoved(index);
                                        orderRecyclerView.getAdapter().notifyItemRangeChanged(index, orderDatas.size());
                                        Toast.makeText(context, "Ticket ID " + ticketID + " is Finished", Toast.LENGTH_SHORT).show();
                                    }
                                }, 5000);
                            }
                           // The notification targets the EmployeeID returned by the server, not
                           // the one stored on the row.
                           sendNotification(ticketID, dataObject.getString("EmployeeID"));
                        }
                    } catch (Exception e) {
                        // A missing JSON key or an unparsable color from the reply lands here and
                        // is only logged; the progress dialog was already dismissed above, and
                        // views set before the failure keep their new values.
                        Log.e(TAG, "onResponse: " + e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "onErrorResponse: " + volleyError.getMessage());
                mProgress.dismiss();
            }
        }) {
            // Form-encoded content type so Volley encodes the map from getParams as the request
            // body.
            @Override public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=UTF-8"; }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put(POSTPARAM_TICKETID,    ticketID);
                map.put(POSTPARAM_TICKETSTAGE, ticketStage);
                return map;
            }
        };

        // Queued asynchronously; the listeners above run later on the main thread.
        requestQueue.add(ticketUpdateRequest);
    }

    /**
     * Posts the ticket ID and employee ID to the notification endpoint; the reply and any error
     * are only logged.
     */
    private void sendNotification(final String ticketID, final String employeeID) {
        Log.d(TAG, "sendNotification: EmployeeID : " + employeeID);
        Log.d(TAG, "sendNotification: TicketID   : " + ticketID);
        StringRequest sendNotif = new StringRequest(Request.Method.POST,
                SettingsPreference.getIPAddress(context) + "/QuikKixAPP/api/Notification/TicketStageUpdateNotification/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: Push Notification : " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "onErrorResponse: " + volleyError.getMessage());
            }
        }) {
            @Override
            public String getBodyContentType() { return  "application/x-www-form-urlencoded; charset=UTF-8"; }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put(POSTPARAM_EMPLOYEEID, employeeID);
                map.put(POSTPARAM_TICKETID, ticketID);
                return map;
            }
        };

        requestQueue.add(sendNotif);
    }

    /**
     * Posts a one-unit stock change with the customer's yes or no answer, and on success moves on
     * to updateTicketStage with the same ticket stage and row views.
     */
    private void updateStockQuantity(final String ticketID, final String employeeID, final String shoeID, final String yesOrNo, final String ticketStage,
                                     final int position, final Button btn_scan, final RelativeLayout relativeLayout_top, final LinearLayout linearLayout_slide) {
        // The dialog shown here is dismissed when this reply arrives; the stage request that
        // follows does not show it again.
        mProgress.show();

        StringRequest stockUpdateRequest = new StringRequest(Request.Method.POST,
                SettingsPreference.getIPAddress(context) + "/QuikKixAPP/api/Shoe/UpdateShoeStock/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgress.dismiss();
                Log.d(TAG, "onResponse: " + response);
                try {
                    // The body is parsed before the null check, so a null or non-JSON reply throws
                    // and is only logged by the catch below.
                    JSONObject jsonObject = new JSONObject(response);

                    if (response != null && jsonObject.getString("Message").equals("Success")) {
                        // The stage changes only after the stock request succeeds; a failed stock
                        // update leaves the ticket at FINISH.
                        updateTicketStage(ticketID, ticketStage, position, btn_scan, relativeLayout_top, linearLayout_slide);
                    } else {
                        // Any reply whose Message is not "Success" is shown as a stock shortage,
                        // whatever the actual reason.
                        Toast.makeText(context, "No stock available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "onErrorResponse: " + volleyError.getMessage());
                mProgress.dismiss();
            }
        }) {
            @Override public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=UTF-8"; }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<String, String>();
                data.put(POSTPARAM_TICKETID,    ticketID);
                data.put(POSTPARAM_EMPLOYEEID,  employeeID);
                data.put(POSTPARAM_SHOEID,      shoeID);
                // Every finish request moves exactly one unit of stock.
                data.put(POSTPARAM_QUANTITY,    String.valueOf(1));
                data.put(POSTPARAM_YESORNO,     yesOrNo);

                return data;
            }
        };

        requestQueue.add(stockUpdateRequest);
    }

    /**
     * Makes the slide button toggle the row's panel and records the new state in the shared flag
     * at index i so a rebind can restore it.
     */
    private void slideUpDownButtonClick(final int i, final Button btn_slide, final LinearLayout linearLayout_slide) {
        btn_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, for example false to true on the first tap, while the animation
                // chosen below follows the panel's current visibility.
                mIsSlideClicked.set(i, !mIsSlideClicked.get(i));
                if (linearLayout_slide.getVisibility() == View.GONE) {
                    slideDown(btn_slide, linearLayout_slide);
                } else {
                    slideUp(btn_slide, linearLayout_slide);
                }
            }
        });
    }

    /**
     * Collapses the panel: swaps to the down icon and fades it out, setting it GONE only when the
     * fade ends so it stays visible while it fades.
     */
    private void slideUp(Button btn_slide, final LinearLayout linearLayout_slide) {
        btn_slide.setBackground(context.getResources().getDrawable(R.drawable.icon_down));
        linearLayout_slide.animate()
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linearLayout_slide.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Expands the panel: swaps to the up icon, makes it visible at alpha 0 and fades it to full
     * opacity.
     */
    private void slideDown(Button btn_slide, final LinearLayout linearLayout_slide) {
        btn_slide.setBackground(context.getResources().getDrawable(R.drawable.icon_up));
        linearLayout_slide.setVisibility(View.VISIBLE);
        linearLayout_slide.setAlpha(0f);
        // Clearing the listener removes the one slideUp set, so the end of this fade-in does not
        // hide the panel again.
        linearLayout_slide.animate()
                .alpha(1f)
                .setListener(null);
    }

    /**
     * Inserts false at indexes 0 to size-1 in both shared lists; when they start empty this gives
     * every order one unset flag for each list.
     */
    private void initClickedItems() {
        for (int i = 0; i < orderDatas.size(); i++) {
            mIsSlideClicked.add(i, false);
        }

        for (int i = 0; i < orderDatas.size(); i++) {
            mUpdateTicketStageClicked.add(i, false);
        }
    }

    /**
     * Callers that insert an order at a position need this as well, or onBindViewHolder reads
     * flags belonging to other rows or runs past the end of the flag list.
     */
    public static void initializeNewItemClick(int position) {
        mIsSlideClicked.add(position, false);
        mUpdateTicketStageClicked.add(position, false);
    }
}

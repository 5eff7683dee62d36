package com.example.hakunamatata.shoesticket;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.hakunamatata.shoesticket.Adapter.OrderListAdapter;
import com.example.hakunamatata.shoesticket.Model.OrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: shows the store's order tickets through OrderListAdapter.
 */
public class MainActivity extends Activity {
    private final List<OrderData> orderDatas = new ArrayList<>();
    private RecyclerView orderRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in code: inflating it from XML would need the support library's own R.
        orderRecyclerView = new RecyclerView(this);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderRecyclerView.setAdapter(new OrderListAdapter(this, orderDatas, orderRecyclerView));
        setContentView(orderRecyclerView);
    }

    /**
     * Takes a new order into the list at the top. The rows below are bound again with their new
     * positions.
     */
    public void addOrder(OrderData orderData) {
        orderDatas.add(0, orderData);
        OrderListAdapter.initializeNewItemClick(0);
        orderRecyclerView.getAdapter().notifyItemInserted(0);
        orderRecyclerView.getAdapter().notifyItemRangeChanged(0, orderDatas.size());
    }
}

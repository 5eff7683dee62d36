/*
 * Runs MainActivity under Robolectric against a StoreApiServer that listens on a free loopback
 * port and is loaded from stubs/store-data.txt before each test. Each test stores an employee
 * type, starts the activity, adds orders through addOrder, and then reads or presses the rows'
 * views. Replies come back asynchronously, so the helpers poll the server's received list and run
 * the main looper until a condition holds or ten seconds pass. Afterwards the tests read the
 * server's received, tickets and stock fields to check what was posted and what changed.
 */
package com.example.hakunamatata.shoesticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.Adapter.OrderListAdapter;
import com.example.hakunamatata.shoesticket.Model.OrderData;
import com.example.hakunamatata.shoesticket.Preferences.DataPreference;
import com.example.hakunamatata.shoesticket.Preferences.SettingsPreference;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreApiServer;

/** The app at work, from its start against the stub API server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StoreApiServer server;
    private MainActivity activity;
    private RecyclerView recyclerView;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back for the settings
        // address.
        server = new StoreApiServer(0, Paths.get("stubs/store-data.txt"));
        // commit() writes synchronously, so the address is stored before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsPreference.KEY_IPADDRESS, "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void stopServer() {
        // Stopping the server after each test frees its port for the next one.
        server.stop();
    }

    /**
     * The employee type must be stored before setup(), because it decides which holder kind each
     * row gets. Each order is inserted at the top, so the last argument ends up at position 0.
     */
    private void start(String empType, OrderData... orders) {
        // This writes the same preferences file that DataPreference reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataPreference", Context.MODE_PRIVATE).edit()
                .putString(DataPreference.KEY_EMPTYPE, empType).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets its RecyclerView directly as the content view, so the view is the
        // content frame's first child.
        recyclerView = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (OrderData order : orders) {
            activity.addOrder(order);
        }
        // Settling runs the layout passes so that the rows have bound holders before the tests
        // look them up.
        settle();
    }

    /**
     * Only the ticket, next stage, status and shoe vary between orders. The employee ID is always
     * "99", and the stock update must echo that value.
     */
    private static OrderData order(String ticketID, String nextStage, String status, String shoeID) {
        return new OrderData(ticketID, "2026-12-16 10:30", "R4", "SC-77", "Black", "42", "Ann Lee", "Sam Roy", "4",
                "#FFF3E0", "#FFE0B2", "#FFB74D", nextStage, status, "99", shoeID);
    }

    private View view(int position, int id) {
        // This works only for rows that are laid out. For a position without a bound holder,
        // findViewHolderForAdapterPosition returns null and the call fails.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    private int color(int position, int id) {
        // This assumes the background is a ColorDrawable. Any other drawable makes the cast fail.
        return ((ColorDrawable) view(position, id).getBackground()).getColor();
    }

    private void settle() {
        // Runs the main-looper tasks due within the next second of looper time, without any real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Alternates running the main looper with 20 ms real sleeps, so that work posted from replies
     * gets run. It fails with "timed out" once ten seconds have passed.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Map<String, String> request(int index, String endpoint) throws InterruptedException {
        // The server records requests in arrival order, so index 0 is the first post. Waiting for
        // size() > index keeps the test from reading an entry before the handler adds it.
        waitFor(() -> server.received.size() > index);
        Map<String, String> request = server.received.get(index);
        // The test matches only the end of the path, just as the server does. If the assertion
        // fails, its message is the path itself.
        assertTrue(request.get("path"), request.get("path").endsWith("/api/" + endpoint + "/"));
        return request;
    }

    /** Presses the row's stage button and waits for the progress dialog to go. */
    private void pressStage() throws InterruptedException {
        view(0, R.id.btn_scan).performClick();
        // The latest dialog is read straight after the click, so the click must show the progress
        // dialog synchronously.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void storeManRowShowsTheTicketAndItsNextStage() {
        // Because each order is added at the top, 1042 sits at position 0 and 1044 at position 1.
        start("StoreMan", order("1044", "FINISH", "active", "301"), order("1042", "ACCEPT", "active", "300"));

        assertTrue(recyclerView.findViewHolderForAdapterPosition(0) instanceof OrderListAdapter.StoreManViewHolder);
        assertEquals("#1042", text(0, R.id.tv_ticketid));
        assertEquals("2026-12-16 10:30", text(0, R.id.tv_time));
        assertEquals("R4 | SC-77", text(0, R.id.tv_sometext));
        assertEquals("Black | 42", text(0, R.id.tv_colorsize));
        assertEquals("Ann Lee", text(0, R.id.tv_custname));
        assertEquals("Sam Roy", text(0, R.id.tv_salesperson));
        assertEquals("4", text(0, R.id.tv_currentstock));
        assertEquals(Color.parseColor("#FFF3E0"), color(0, R.id.relativeLayout_top));
        assertEquals(Color.parseColor("#FFE0B2"), color(0, R.id.linearLayout_slide));
        assertEquals(Color.parseColor("#FFB74D"), color(0, R.id.btn_scan));
        // The button shows the next stage as its text and takes the order's button colour.
        assertEquals("ACCEPT", text(0, R.id.btn_scan));
        assertEquals(View.VISIBLE, view(0, R.id.btn_scan).getVisibility());
        // FINISH is the sales person's to press
        assertEquals(View.GONE, view(1, R.id.btn_scan).getVisibility());
    }

    @Test
    public void salesPersonRowShowsTheButtonOnlyAtFinish() {
        start("SalesPerson", order("1044", "FINISH", "active", "301"), order("1042", "ACCEPT", "active", "300"));

        // The holder kind follows the stored employee type, not the order itself.
        assertTrue(recyclerView.findViewHolderForAdapterPosition(0) instanceof OrderListAdapter.SalesPersonViewHolder);
        assertEquals("#1042", text(0, R.id.tv_ticketid));
        assertEquals(View.GONE, view(0, R.id.btn_scan).getVisibility());
        assertEquals(View.VISIBLE, view(1, R.id.btn_scan).getVisibility());
    }

    @Test
    public void slideButtonOpensAndClosesThePanel() {
        start("StoreMan", order("1042", "ACCEPT", "active", "300"));
        View slide = view(0, R.id.btn_slide);
        // The slide panel starts hidden. Each click toggles the panel and swaps the icon between
        // up and down.
        assertEquals(View.GONE, view(0, R.id.linearLayout_slide).getVisibility());

        slide.performClick();
        settle();
        assertEquals(View.VISIBLE, view(0, R.id.linearLayout_slide).getVisibility());
        assertEquals(R.drawable.icon_up, shadowOf(slide.getBackground()).getCreatedFromResId());

        slide.performClick();
        settle();
        assertEquals(View.GONE, view(0, R.id.linearLayout_slide).getVisibility());
        assertEquals(R.drawable.icon_down, shadowOf(slide.getBackground()).getCreatedFromResId());
    }

    @Test
    public void newOrderOnTopLeavesEachPanelWithItsRow() {
        start("StoreMan", order("1042", "ACCEPT", "active", "300"));
        view(0, R.id.btn_slide).performClick();
        settle();

        // Inserting at position 0 moves the opened row to position 1, and its open panel must move
        // with it rather than stay at position 0.
        activity.addOrder(order("1043", "DELIVERED", "active", "300"));
        settle();
        assertEquals("#1043", text(0, R.id.tv_ticketid));
        assertEquals(View.GONE, view(0, R.id.linearLayout_slide).getVisibility());
        assertEquals("#1042", text(1, R.id.tv_ticketid));
        assertEquals(View.VISIBLE, view(1, R.id.linearLayout_slide).getVisibility());
    }

    @Test
    public void storeManMovesTheTicketToItsNextStage() throws Exception {
        OrderData order = order("1043", "DELIVERED", "active", "300");
        start("StoreMan", order);
        // The thread count is taken before the press so that threads left behind by the requests
        // can be bounded afterwards.
        int threads = Thread.activeCount();

        pressStage();
        Map<String, String> update = request(0, "Ticket/UpdateTicketStage");
        assertEquals("1043", update.get("TicketID"));
        assertEquals("DELIVERED", update.get("TicketStage"));

        // The new stage and colours come from the server's reply, which names FINISH after
        // DELIVERED. A StoreMan row then hides the button.
        assertEquals("FINISH", text(0, R.id.btn_scan));
        assertEquals(View.GONE, view(0, R.id.btn_scan).getVisibility());
        assertEquals(Color.parseColor("#F3E5F5"), color(0, R.id.relativeLayout_top));
        assertEquals(Color.parseColor("#E1BEE7"), color(0, R.id.linearLayout_slide));
        assertEquals(Color.parseColor("#BA68C8"), color(0, R.id.btn_scan));
        assertEquals("FINISH", order.getTicketNextStage());
        assertEquals("#BA68C8", order.getTicketButtonColor());
        // Index 2 of the server's ticket array holds the ticket's next stage.
        assertEquals("FINISH", server.tickets.get("1043")[2]);
        // The server's employee for the ticket is told, not the row's own
        Map<String, String> notification = request(1, "Notification/TicketStageUpdateNotification");
        // "7" is the ticket's employee on the server, while the row itself holds "99".
        assertEquals("7", notification.get("EmployeeID"));
        assertEquals("1043", notification.get("TicketID"));
        // Both requests went through the app's one queue: no new dispatcher threads are left
        assertTrue(Thread.activeCount() < threads + 4);
    }

    @Test
    public void stageUpdateThatFailsLeavesTheRow() throws Exception {
        // The server waits for ACCEPT, so PICKED gets another Message
        OrderData order = order("1042", "PICKED", "active", "300");
        start("StoreMan", order);
        pressStage();
        request(0, "Ticket/UpdateTicketStage");
        // A reply other than Success leaves the button text, its colour and the order's stage
        // unchanged.
        assertEquals("PICKED", text(0, R.id.btn_scan));
        assertEquals(Color.parseColor("#FFB74D"), color(0, R.id.btn_scan));
        assertEquals("PICKED", order.getTicketNextStage());

        // With the server stopped, the second press cannot reach it. The row keeps its stage and
        // the received list still holds only the first request.
        server.stop();
        pressStage();
        assertEquals("PICKED", text(0, R.id.btn_scan));
        assertEquals(1, server.received.size());
    }

    /**
     * Finishes a single order as a sales person. The test answers the purchase question with the
     * given dialog button, then checks that the first request is the stock update with quantity 1
     * and the row's own ticket, employee and shoe IDs.
     */
    private void finish(String ticketID, String shoeID, int button) throws InterruptedException {
        start("SalesPerson", order(ticketID, "FINISH", "active", shoeID));
        view(0, R.id.btn_scan).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Did Customer Purchased the Product?", shadowOf(question).getMessage());
        question.getButton(button).performClick();
        Map<String, String> stock = request(0, "Shoe/UpdateShoeStock");
        assertEquals(ticketID, stock.get("TicketID"));
        assertEquals("99", stock.get("EmployeeID"));
        assertEquals(shoeID, stock.get("ShoeID"));
        assertEquals("1", stock.get("Quantity"));
    }

    @Test
    public void salesPersonFinishesAPurchaseAndTheTicketLeaves() throws Exception {
        finish("1044", "301", AlertDialog.BUTTON_POSITIVE);
        // The answer "yes" takes one pair out, which leaves shoe 301 with one pair in stock.
        assertEquals("yes", server.received.get(0).get("StockUpdate"));
        assertEquals(1, (int) server.stock.get("301"));
        // The stage is posted only after the stock update, as the second request.
        assertEquals("FINISH", request(1, "Ticket/UpdateTicketStage").get("TicketStage"));
        waitFor(() -> view(0, R.id.btn_scan).getVisibility() == View.GONE);
        // FINISH is the last stage, so the server marks the ticket deactive at index 3.
        assertEquals("deactive", server.tickets.get("1044")[3]);

        // Five seconds of looper time lets the ended row's delayed removal run, which empties the
        // list and shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, recyclerView.getAdapter().getItemCount());
        assertEquals("Ticket ID 1044 is Finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPurchaseFinishesTheTicketAndKeepsTheStock() throws Exception {
        // The answer "no" still finishes the ticket but leaves shoe 302's stock at 0.
        finish("1045", "302", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("no", server.received.get(0).get("StockUpdate"));
        assertEquals("FINISH", request(1, "Ticket/UpdateTicketStage").get("TicketStage"));
        assertEquals(0, (int) server.stock.get("302"));
    }

    @Test
    public void purchaseWithNoStockLeavesTheTicket() throws Exception {
        // Shoe 302 has no pairs, so the server answers Out of stock. The app shows a toast and
        // never posts the stage.
        finish("1045", "302", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "No stock available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(0, R.id.btn_scan).getVisibility());
        assertEquals("active", server.tickets.get("1045")[3]);
        // Only the stock update reached the server.
        assertEquals(1, server.received.size());
    }

    @Test
    public void endedTicketLosesItsButtonAndLeavesAfterFiveSeconds() {
        // A deactive order hides its button as soon as it is bound.
        start("StoreMan", order("1042", "ACCEPT", "deactive", "300"));
        assertEquals(View.GONE, view(0, R.id.btn_scan).getVisibility());
        // Bound again at a new position before it leaves
        activity.addOrder(order("1043", "ACCEPT", "active", "300"));

        // Six seconds covers the five-second delay. The ended ticket, now at position 1, is the
        // one removed, while 1043 stays at position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        assertEquals("#1043", text(0, R.id.tv_ticketid));
        assertEquals("Ticket ID 1042 is Finished", ShadowToast.getTextOfLatestToast());
    }
}

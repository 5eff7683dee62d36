/*
 * Holds one order ticket as sixteen text fields that the constructor fills in its parameter order.
 * Getters read all of them, but only the next stage and the three colours have setters, so those
 * four are the only fields that can change after construction. Every value stays a String, numbers
 * and stock included, and nothing is checked for null or format.
 */
package com.example.hakunamatata.shoesticket.Model;

/**
 * One order ticket as the store's API server describes it. After a stage update the adapter sets
 * the next stage and its three colours from the server's reply.
 */
public class OrderData {
    private String ticketID;
    private String createdDate;
    private String rackLocation;
    private String stockCode;
    private String colorCode;
    private String size;
    private String customerName;
    private String employeeName;
    private String currentStock;
    /**
     * Colours are kept as text such as "#FFF3E0". The tests turn them into colour values with
     * Color.parseColor and compare them with the drawn backgrounds.
     */
    private String ticketBackgroundColor;
    private String ticketGoneColor;
    private String ticketButtonColor;
    /**
     * This also labels the row's stage button. The tests use values such as ACCEPT, DELIVERED and
     * FINISH here, and a StoreMan row hides the button at FINISH.
     */
    private String ticketNextStage;
    /**
     * The tests use "active" or "deactive". A deactive row loses its button and leaves the list
     * after five seconds.
     */
    private String orderStatus;
    /**
     * The stock update sends this ID as EmployeeID. The stage notification goes to the employee
     * named in the server's reply instead.
     */
    private String employeeID;
    private String shoeID;

    /**
     * All sixteen parameters are Strings, so swapping two of them still compiles. Callers must
     * keep this exact order.
     */
    public OrderData(String ticketID, String createdDate, String rackLocation, String stockCode, String colorCode,
                     String size, String customerName, String employeeName, String currentStock,
                     String ticketBackgroundColor, String ticketGoneColor, String ticketButtonColor,
                     String ticketNextStage, String orderStatus, String employeeID, String shoeID) {
        this.ticketID = ticketID;
        this.createdDate = createdDate;
        this.rackLocation = rackLocation;
        this.stockCode = stockCode;
        this.colorCode = colorCode;
        this.size = size;
        this.customerName = customerName;
        this.employeeName = employeeName;
        this.currentStock = currentStock;
        this.ticketBackgroundColor = ticketBackgroundColor;
        this.ticketGoneColor = ticketGoneColor;
        this.ticketButtonColor = ticketButtonColor;
        this.ticketNextStage = ticketNextStage;
        this.orderStatus = orderStatus;
        this.employeeID = employeeID;
        this.shoeID = shoeID;
    }

    public String getTicketID() {
        return ticketID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getRackLocation() {
        return rackLocation;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getSize() {
        return size;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getCurrentStock() {
        return currentStock;
    }

    public String getTicketBackgroundColor() {
        return ticketBackgroundColor;
    }

    public void setTicketBackgroundColor(String ticketBackgroundColor) {
        this.ticketBackgroundColor = ticketBackgroundColor;
    }

    public String getTicketGoneColor() {
        return ticketGoneColor;
    }

    public void setTicketGoneColor(String ticketGoneColor) {
        this.ticketGoneColor = ticketGoneColor;
    }

    public String getTicketButtonColor() {
        return ticketButtonColor;
    }

    public void setTicketButtonColor(String ticketButtonColor) {
        this.ticketButtonColor = ticketButtonColor;
    }

    public String getTicketNextStage() {
        return ticketNextStage;
    }

    /**
     * The adapter calls this and the three colour setters after a successful stage update. The
     * caller's own OrderData object therefore changes too, as the tests check.
     */
    public void setTicketNextStage(String ticketNextStage) {
        this.ticketNextStage = ticketNextStage;
    }

    /**
     * There is no setter, so a row keeps the status it was built with even when the server reports
     * the ticket ended.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public String getShoeID() {
        return shoeID;
    }
}

/*
 * Drives the account, buying, payment, contact and enquiry screens under Robolectric against
 * ShopServer, which is started before each test. Each test types into fields and clicks buttons,
 * then passes ShopServer.await a condition on a toast, a dialog or the screen finishing that marks
 * the reply as handled. It then checks what the screen shows, what it stored in Memory and which
 * activity it started. Emails and mobile numbers built from System.nanoTime keep each sign-up from
 * clashing with accounts made earlier.
 */
package com.tallavan.pehnavashop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavan.pehnavashop.Utils.InternetActivity;
import com.tallavan.pehnavashop.Utils.Memory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startServer() throws Exception {
        ShopServer.start();
    }

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(android.app.Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Fills in the sign-up form, sends it and returns the dialog with the server's outcome. */
    private static AlertDialog signUp(SignUpActivity screen, String email, String mobile) throws Exception {
        // Clearing the recorded dialogs first means the wait below can end only on a dialog from
        // this submission, not on one left by an earlier call.
        ShadowAlertDialog.reset();
        type(screen, R.id.txtSignupUserName, "Asha Rao");
        type(screen, R.id.txtEmail, email);
        type(screen, R.id.txtMobileNumber, mobile);
        type(screen, R.id.txtSignupPassword, "secret1");
        // Name and password are fixed, so every account made here has the same name and logs in
        // with secret1.
        screen.findViewById(R.id.btnSignup).performClick();
        ShopServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void signUpChecksItsFieldsAndShowsTheServersOutcome() throws Exception {
        SignUpActivity screen = Robolectric.setupActivity(SignUpActivity.class);
        // Name and email are left empty, so the first click must stop at the generic Enter Details
        // check; the mobile and password are valid and trigger nothing else.
        type(screen, R.id.txtMobileNumber, "9876500001");
        type(screen, R.id.txtSignupPassword, "secret1");
        screen.findViewById(R.id.btnSignup).performClick();
        assertEquals("Enter Details", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.txtSignupUserName, "Asha Rao");
        type(screen, R.id.txtEmail, "asha@mail.example");
        // With every field filled, a five-digit number makes the mobile check the one that fails.
        type(screen, R.id.txtMobileNumber, "98765");
        screen.findViewById(R.id.btnSignup).performClick();
        assertEquals("Enter valid Mobile Number", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.txtMobileNumber, "9876500001");
        // A three-character password fails the password rule, while secret1 passes it.
        type(screen, R.id.txtSignupPassword, "abc");
        screen.findViewById(R.id.btnSignup).performClick();
        assertEquals("Enter valid Password", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the email unique for each run, and the first ten characters of a second
        // reading form the mobile number.
        String email = "asha" + System.nanoTime() + "@mail.example";
        String mobile = String.valueOf(System.nanoTime()).substring(0, 10);
        AlertDialog registered = signUp(screen, email, mobile);
        assertEquals("Registred successfully...", message(registered));
        // Checks that the typed password never appears in ShopServer's log of what it received.
        assertFalse(ShopServer.log().contains("secret1"));
        // Confirming the success dialog must lead to the login screen.
        ShopServer.click(registered, AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Keeping the email but setting the mobile's first digit to 1 (9876543210 becomes
        // 1876543210) tests the duplicate-email refusal on its own.
        assertEquals("Email address already exists..", message(signUp(screen, email, "1" + mobile.substring(1))));
        // A new email with the old mobile tests the duplicate-mobile refusal on its own.
        assertEquals("Mobile number already exists..", message(signUp(screen, "new" + email, mobile)));
    }

    @Test
    public void loginRefusesAWrongPasswordAndKeepsTheRegisteredUser() throws Exception {
        String email = "ravi" + System.nanoTime() + "@mail.example";
        String mobile = String.valueOf(System.nanoTime()).substring(0, 10);
        // Registers the account this test logs into; the outcome dialog is not checked here.
        signUp(Robolectric.setupActivity(SignUpActivity.class), email, mobile);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty, the click must be stopped locally with a toast before any
        // request.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter Email and Password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txtLoginEmail, email);
        type(login, R.id.txtLoginPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong password does reach the server, and the wait ends on the toast carrying the
        // server's refusal message.
        ShopServer.await(() -> "Invalid Email or Password.".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.txtLoginPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // A successful login finishes the activity, so waiting on isFinishing waits for the reply
        // to be handled.
        ShopServer.await(login::isFinishing);
        // A new Memory reads the same preferences file LoginCall wrote. user_id is only checked to
        // be non-empty, because its value comes from the server.
        Memory memory = new Memory(login);
        assertTrue(memory.getBooleanData("is_loggedin"));
        assertEquals("Asha Rao", memory.getStringData("user_name"));
        assertEquals(email, memory.getStringData("user_email"));
        assertEquals(mobile, memory.getStringData("user_phone"));
        assertFalse(memory.getStringData("user_id").isEmpty());

        // The sign-up link must start SignUpActivity.
        login.findViewById(R.id.txtSignUp).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyFormAppliesACappedPromoCodeAndOpensThePaymentPageWithTheServersAmount() throws Exception {
        // Stores the signed-in user's details, which the buy form then shows in its name and
        // mobile fields.
        Memory memory = new Memory(RuntimeEnvironment.getApplication());
        memory.setStringdata("user_id", "1");
        memory.setStringdata("user_name", "Asha Rao");
        memory.setStringdata("user_phone", "9876500001");
        memory.setStringdata("user_email", "asha@mail.example");
        // Opens the form for product 101 with ACTION k and both prices as double extras, matching
        // what the details screen sends for a purchase.
        BuyEnquiryProductActivity form = Robolectric.buildActivity(BuyEnquiryProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyEnquiryProductActivity.class).putExtra("PID", "101")
                        .putExtra("ACTION", "k").putExtra("price", 2499.0).putExtra("discount_price", 1999.0)).setup().get();
        assertEquals("Asha Rao", text(form, R.id.txtBuyProductName));
        assertEquals("9876500001", text(form, R.id.txtBuyProductMobileNUmber));
        // Submitting without an address is refused before any request is made.
        form.findViewById(R.id.btnBuyProductSubmit).performClick();
        assertEquals("Enter Address ", ShadowToast.getTextOfLatestToast());
        // Applying an empty code is refused locally.
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("Enter valid Promo Code.", ShadowToast.getTextOfLatestToast());

        type(form, R.id.txt_promocode, "NOSUCHCODE");
        form.findViewById(R.id.btn_apply).performClick();
        ShopServer.await(() -> "Invalid Promo Code.".equals(ShadowToast.getTextOfLatestToast()));
        // A code the server accepts is sent next; the earlier unknown code must bring back the
        // server's Invalid Promo Code toast.
        type(form, R.id.txt_promocode, "WELCOME25");
        form.findViewById(R.id.btn_apply).performClick();
        ShopServer.await(() -> "Promo Code Applied.".equals(ShadowToast.getTextOfLatestToast()));
        // The expected discount is 300.0 off the discounted price of 1999.0, leaving 1999.0 -
        // 300.0 = 1699.0 payable.
        assertEquals("300.0", text(form, R.id.tv_promo_discount));
        assertEquals("1699.0", text(form, R.id.tv_payable_amount));
        // Once a code applies, both the code field and the apply button are disabled.
        assertFalse(form.findViewById(R.id.txt_promocode).isEnabled());
        assertFalse(form.findViewById(R.id.btn_apply).isEnabled());

        type(form, R.id.txtBuyProductAddress, "4 Lake Road, Pune");
        form.findViewById(R.id.btnBuyProductSubmit).performClick();
        // Submitting the order finishes the form once the reply has been handled.
        ShopServer.await(form::isFinishing);
        Intent payment = shadowOf(form).getNextStartedActivity();
        assertEquals(PayBrowser.class.getName(), payment.getComponent().getClassName());
        // The payment URL must use https and carry the amount as a whole number (1699, not 1699.0)
        // plus an order id made of ord- followed by digits.
        assertTrue(payment.getStringExtra("url").matches("https://.*\\?amount=1699&order_id=ord-\\d+"));
        // The request sent to the server must include the email stored in Memory.
        assertTrue(ShopServer.log().contains("\"email\": \"asha@mail.example\""));
    }

    @Test
    public void paymentPageLoadsTheUrlItIsGiven() {
        // Only checks that the WebView was asked to load exactly this address.
        String url = "https://shop.example/pg/place_order.php?amount=1699&order_id=ord-1";
        PayBrowser browser = Robolectric.buildActivity(PayBrowser.class,
                new Intent(RuntimeEnvironment.getApplication(), PayBrowser.class).putExtra("url", url)).setup().get();
        // PayBrowser sets the WebView as its content view, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void contactUsShowsTheShopsDetailsAndTimesOutWithoutTheServer() throws Exception {
        ContactusActivity contact = Robolectric.setupActivity(ContactusActivity.class);
        // The email field filling in shows that the contact reply has been bound.
        ShopServer.await(() -> !text(contact, R.id.txt_email).isEmpty());
        assertEquals("care@pehnava.example", text(contact, R.id.txt_email));
        assertEquals("+91 98765 43210", text(contact, R.id.txt_num));
        assertEquals("12 Textile Market, Surat, Gujarat", text(contact, R.id.txt_web));

        // With the server stopped, a new contact screen must show the timeout dialog; the finally
        // block restarts the server for later tests.
        ShopServer.stop();
        try {
            Robolectric.setupActivity(ContactusActivity.class);
            ShopServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("TIME OUT,TRY AGAIN", message(ShadowAlertDialog.getLatestAlertDialog()));
        } finally {
            ShopServer.start();
        }
    }

    @Test
    public void enquiryFromDetailsShowsTheConfirmation() throws Exception {
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("PID", "201")).setup().get();
        // Calls the public AddEnquiry directly instead of going through a form.
        details.AddEnquiry("p", "Asha Rao", "9876500001", "asha@mail.example", "4 Lake Road, Pune", "Is it in blue?");
        // The exact-class check accepts only a plain Dialog, so neither an AlertDialog nor the
        // ProgressHUD spinner, a Dialog subclass, ends the wait; only the confirmation does.
        ShopServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAConnectionDetailsOpenTheNoConnectionScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric now reports no active network, which UtilsData.isInternetConnected reads as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("PID", "201")).setup().get();
        // The details screen must start InternetActivity instead of loading the product.
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(InternetActivity.class.getName(), opened.getComponent().getClassName());
        InternetActivity screen = Robolectric.buildActivity(InternetActivity.class, opened).setup().get();
        // InternetActivity's content view is its single TextView, so that TextView is the first
        // child of the content frame.
        TextView message = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.no_internet), message.getText().toString());
    }
}

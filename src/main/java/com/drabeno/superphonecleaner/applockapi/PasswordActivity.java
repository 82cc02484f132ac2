/*
 * Shows a 3x3 dot grid that either records a new unlock pattern, drawn twice and matched, or
 * checks a drawn pattern against the one in LockPreferences, then acts on the numeric status taken
 * from the launching intent. The inner PatternView only records touch positions in onTouchEvent;
 * the hit-testing that fills selectedDots happens in onDraw on every invalidate. When the finger
 * lifts, reset() turns selectedDots into a string of 1-based digits and compares it. A match goes
 * to proceed(), which saves the pattern, finishes, or opens the next screen depending on status.
 * The view and the activity share selectedDots, attemptCount, firstPattern and the static status.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;

import java.util.ArrayList;

public class PasswordActivity extends AppCompatActivity {
    public static boolean isEnabled = true;
    Canvas drawCanvas;
    String firstPattern;
    String secondPattern;
    ImageView appIcon;
    LinearLayout patternContainer;
    TextView headerText;
    TextView patternText;
    TextView forgotAccessText;
    Canvas bufferCanvas;
    Vibrator vibrator;
    ImageView removeAdsButton;
    LockPreferences passwordStore;
    TextView adsText;
    ImageView adsImage;
    AppSettings appSettings;
    RelativeLayout headerLayout;
    RelativeLayout idealLayout;
    /**
     * hideDrawing comes from isPatternEnabled: when true, lit dots and connecting lines are not
     * painted, so the grid keeps showing only unlit dots while the user draws; vibrateOnTouch
     * gates the buzz on each newly added dot.
     */
    boolean hideDrawing, vibrateOnTouch;
    int vibrateDuration = 45;
    boolean hasPattern = false;
    /**
     * Number of finished strokes in the current cycle: 1 is the first draw or a check attempt, 2
     * is the confirming draw; reset() puts it back to 0 on a mismatch or a too-short first
     * pattern.
     */
    int attemptCount = 0;
    String drawnPattern = "";
    int count = 1;
    /**
     * Ordered dot indexes of the current stroke, row-major (0 top-left, 2 top-right, 8
     * bottom-right), each at most once; it drives both the segment drawing and the encoded pattern
     * string.
     */
    ArrayList<Integer> selectedDots = new ArrayList<Integer>();
    ArrayList<Integer> dotHistory = new ArrayList<Integer>();
    ArrayList<Integer> patternDigits = new ArrayList<Integer>();
    /**
     * Replaced in onCreate by 2% of the display height before PatternView copies it into its
     * paint; e.g. a 1920 px tall display gives 1920*2/100 = 38.
     */
    public float dotStrokeWidth = 60;
    String currentPattern;
    String targetPackage = "app.pnd.chatall";
    public boolean lockTimeEnabled = false;
    public boolean unlockedExit = false;
    /**
     * Mode selector read by onCreate, reset(), proceed() and onKeyDown: 1 and 3 record a pattern
     * twice, other values check the stored one, and proceed() handles 1, 2, 3, 4 and 10. Being
     * static, it is shared by every instance.
     */
    public static int status = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("this is inside passwordActivity");
        appSettings = new AppSettings();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = AppSettings.defaultThreshold;
        setContentView(R.layout.v2_loginpattern);
        LinearLayout adsHolder = (LinearLayout) findViewById(R.id.adsbanner_pattern);
        adsHolder.addView(new AdBannerLoader().getBannerView(this));
        removeAdsButton = (ImageView) findViewById(R.id.removeads);
        // The remove-ads button starts visible and is hidden only when AppSettings.enabledFlag is
        // set; status 1 and 3 hide it again further down.
        if (AppSettings.enabledFlag) {
            removeAdsButton.setVisibility(View.GONE);
        }
        removeAdsButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String myAppPackage = "pnd.app.vault_pro";
                openPlayStore(PasswordActivity.this, myAppPackage);
            }
        });

        adsImage = (ImageView) findViewById(R.id.adsimage);
        adsText = (TextView) findViewById(R.id.adstext);
        // Default target package from AppSettings; the "pkg" extra below replaces it when present.
        targetPackage = appSettings.targetPackage;
        appSettings = new AppSettings();
        hideDrawing = appSettings.isPatternEnabled(this);
        vibrateOnTouch = appSettings.isVibration(this);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        forgotAccessText = (TextView) findViewById(R.id.forgotaccess_pattern);
        appIcon = (ImageView) findViewById(R.id.appicon);
        passwordStore = new LockPreferences(getApplicationContext());
        // Status comes from the "key" extra as a string. Any failure (no extras, no key, not a
        // number) falls back on the stored pattern: "NA" means none is saved yet, so setup mode 1,
        // otherwise check mode 2.
        try {
            status = Integer.parseInt(getIntent().getExtras().getString("key").toString());
        } catch (Exception e) {
            if (passwordStore.getPattern().equals("NA")) {
                status = 1;

            } else {
                status = 2;
            }

        }
        // A missing "pkg" extra is ignored, so the earlier targetPackage stays.
        try {
            targetPackage = getIntent().getExtras().getString("pkg").toString();
        } catch (Exception e) {
        }
        System.out.println("Currnt pkg " + targetPackage);
        System.out.println("Current status " + status);
        headerLayout = (RelativeLayout) findViewById(R.id.headerlayout);
        headerText = (TextView) findViewById(R.id.headertext);
        // Integer arithmetic on the pixel height, so the result is truncated before it becomes the
        // float stroke width.
        dotStrokeWidth = (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()) * 2 / 100;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.title_bar);
        final int currheight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        patternText = (TextView) findViewById(R.id.login_pattern_text);
        // The forgot link is shown only when a recovery question or answer has been stored; the
        // setup and reset modes hide it again below.
        if (passwordStore.getQuestion().equalsIgnoreCase("") && passwordStore.getAnswer().equalsIgnoreCase("")) {
            forgotAccessText.setVisibility(View.INVISIBLE);
        } else {
            forgotAccessText.setVisibility(View.VISIBLE);
        }
        patternContainer = (LinearLayout) findViewById(R.id.login_pt_add);
        System.out.println("now checking the  CURRENT_STATUS " + status);
        idealLayout = (RelativeLayout) findViewById(R.id.ideallayout2);
        idealLayout.setVisibility(View.GONE);
        // Setup mode: title and prompt are replaced, but loadAppHeader runs afterwards and
        // overwrites the title with the target app's label when that package is installed.
        if (status == 1) {
            headerText.setText("Initial Setup");
            forgotAccessText.setVisibility(View.GONE);
            patternText.setText("Set your pattern");
            loadAppHeader(targetPackage, appIcon, headerText, true);
            adsImage.setVisibility(View.GONE);
            adsText.setVisibility(View.GONE);
            removeAdsButton.setVisibility(View.GONE);

        }
        if (status == 2) {
            headerText.setText("" + getResources().getString(R.string.pindi_enter_yoursecurity));
            loadAppHeader(targetPackage, appIcon, headerText, true);

        }
        // Reset mode passes loadImage false, so loadAppHeader sets the title to the reset string
        // rather than the app label.
        if (status == 3) {
            System.out.println("now checking inside status == 3");
            headerText.setText("" + getString(R.string.pindi_password_rest));
            forgotAccessText.setVisibility(View.GONE);
            patternText.setText("" + getResources().getString(R.string.pindi_drawyourpattern));
            loadAppHeader(targetPackage, appIcon, headerText, false);
            adsImage.setVisibility(View.GONE);
            adsText.setVisibility(View.GONE);
            removeAdsButton.setVisibility(View.GONE);

        }
        // Only mode 4 shows ideallayout2, which every other mode leaves hidden.
        if (status == 4) {
            idealLayout = (RelativeLayout) findViewById(R.id.ideallayout2);
            idealLayout.setVisibility(View.VISIBLE);
            loadAppHeader(targetPackage, appIcon, headerText, true);


        }
        // PatternView's constructor reads dotStrokeWidth and the display size, so it has to be
        // created after dotStrokeWidth is set above.
        patternContainer.addView(new PatternView(getApplicationContext()));
        forgotAccessText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recovery is told it was opened from here through the "_nav_type" extra.
                Intent intent_conform = new Intent(getApplicationContext(), Recovery.class);
                intent_conform.putExtra("_nav_type", "from_pattern");
                startActivity(intent_conform);


            }
        });
        initLayout();
    }

    private void initLayout() {

    }

    /**
     * Draws the grid and turns touches into selectedDots. Selection changes happen inside onDraw,
     * so each invalidate from a touch event is what advances the stroke.
     */
    public class PatternView extends View {

        Bitmap bitmap;
        Display display;

        float[] dotX, dotY;
        float width, height;
        float startX, startY, endX, endY, anchorX, anchorY, lastX, lastY;
        int curdot;
        boolean shouldConnect;
        /**
         * Per-dot flag, set to 1 once the dot is joined after the first one; reset() replaces it
         * with a fresh all-zero array.
         */
        int[] dots;
        Bitmap onDot, offDot;
        Paint paintBrush;

        float dotW, dotH;
        /**
         * Per-dot lit state used when choosing between the on and off bitmaps.
         */
        boolean[] dotSelected;

        /**
         * -100 marks "no current touch" and is restored after each stroke ends.
         */
        float touchX = -100, touchY = -100;

        public PatternView(Context context) {
            super(context);
            // A blank 320x480 bitmap that onDraw paints at the origin before the dots.
            bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bitmap);

            onDot = BitmapFactory.decodeResource(getResources(), R.drawable.onpwd);
            offDot = BitmapFactory.decodeResource(getResources(), R.drawable.offpwd);
            display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();

            // Half the unlit dot bitmap's size, used to turn a dot's top-left corner into its
            // centre; integer division drops an odd pixel.
            dotW = offDot.getWidth() / 2;
            dotH = offDot.getHeight() / 2;
            // Columns sit near one quarter, one half and three quarters of the width with -20, +10
            // and +30 offsets; e.g. width 1080 and dotW 50 give x = 200, 500, 790, repeated for
            // each row.
            dotX = new float[]{((width / 4) - dotW - 20), ((width / 2) - dotW) + 10, (width / 2) + (width / 4) - dotW + 30, (width / 4) - dotW - 20, (width / 2) - dotW + 10, (width / 2) + (width / 4) - dotW + 30, (width / 4) - dotW - 20, (width / 2) - dotW + 10, (width / 2) + (width / 4) - dotW + 30};
            // Rows sit at height/8, height/8+height/6 and height/4+height/5, each moved up by
            // dotH; e.g. height 1920 and dotH 50 give y = 190, 510, 814.
            dotY = new float[]{(height / 8) - dotH, (height / 8) - dotH, (height / 8) - dotH, (height / 8 + (height / 6)) - dotH, ((height / 8) + (height / 6)) - dotH, ((height / 8) + (height / 6)) - dotH, ((height / 4) + (height / 5)) - dotH, ((height / 4) + (height / 5)) - dotH, ((height / 4) + (height / 5)) - dotH};
            dots = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
            dotSelected = new boolean[dotX.length];

            paintBrush = new Paint();
            paintBrush.setColor(Color.BLACK);
            paintBrush.setStyle(Paint.Style.FILL);
            paintBrush.setStrokeCap(Paint.Cap.ROUND);
            paintBrush.setStrokeWidth(dotStrokeWidth);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            drawCanvas = canvas;
            canvas.drawBitmap(bitmap, 0, 0, paintBrush);

            int currSelectedCount;
            for (int i = 0; i < dotX.length; i++) {
                canvas.drawBitmap(offDot, dotX[i], dotY[i], paintBrush);
            }

            // Before any dot is hit, only look for the starting dot; once one is found,
            // shouldConnect switches to the branch that extends the stroke.
            if (!shouldConnect) {

                for (int i = 0; i < 9; i++) {
                    // A hit is any touch inside the dot bitmap's rectangle, measured from its
                    // top-left corner.
                    if ((touchX >= dotX[i] && touchX <= dotX[i] + offDot.getWidth()) && (touchY >= dotY[i] && touchY <= dotY[i] + offDot.getHeight())) {
                        curdot = i;
                        dotSelected[i] = true;
                        shouldConnect = true;
                        startX = dotX[i] + dotW;
                        startY = dotY[i] + dotH;
                        anchorX = dotX[i] + dotW;
                        anchorY = dotY[i] + dotH;
                        System.out.println("adding here 1 ");
                        // onDraw runs again on every ACTION_MOVE while the finger rests on the
                        // dot, so the contains check stops it being added twice.
                        if (!selectedDots.contains(i)) {
                            selectedDots.add(i);
                        }
                    }

                    if (dotSelected[i]) {
                        if (!hideDrawing) {
                            canvas.drawBitmap(onDot, dotX[i], dotY[i], paintBrush);
                        }
                    } else {

                        canvas.drawBitmap(offDot, dotX[i], dotY[i], paintBrush);
                    }

                }

            } else {

                for (int i = 0; i < 9; i++) {
                    if ((touchX >= dotX[i] && touchX <= dotX[i] + offDot.getWidth()) && (touchY >= dotY[i] && touchY <= dotY[i] + offDot.getHeight())) {
                        // Only a dot not yet joined starts a new segment from curdot.
                        if (dots[i] == 0 && !dotSelected[i]) {
                            float startXs = (dotX[curdot] + dotX[i]) / 2;
                            float startYs = (dotY[curdot] + dotY[i]) / 2;

                            // select the dot lying halfway between the previous dot and this one
                            for (int k = 0; k < 9; k++) {
                                if (startXs == dotX[k] && startYs == dotY[k]) {
                                    if (!selectedDots.contains(k)) {
                                        selectedDots.add(k);
                                    }
                                    dotSelected[k] = true;
                                    dots[k] = 1;
                                    break;
                                }
                            }
                            System.out.println("adding here 2 ");
                            dots[i] = 1;
                            dotSelected[i] = true;
                            endX = dotX[i] + dotW;
                            endY = dotY[i] + dotH;
                            // The anchor moves to the newly joined dot's centre, so the trailing
                            // line to the finger starts from the newest dot.
                            anchorX = endX;
                            anchorY = endY;
                            startX = dotX[curdot] + dotW;
                            startY = dotY[curdot] + dotH;
                            curdot = i;

                        }
                        // For a dot not yet in the stroke, getNextDot checks whether the jump from
                        // the last dot skipped an unused middle dot; if it did, the middle dot is
                        // added first. E.g. last dot 0, touching 2 with 1 unused gives 0, 1, 2.
                        if (!selectedDots.contains(i)) {
                            if (vibrateOnTouch) {
                                vibrator.vibrate(vibrateDuration);
                            }


                            System.out.println("Locked getting data");

                            if (getNextDot(i) == "nodata") {

                                selectedDots.add(i);
                            } else {
                                dotSelected[Integer.parseInt(getNextDot(i))] = true;
                                selectedDots.add(Integer.parseInt(getNextDot(i)));
                                selectedDots.add(i);
                                System.out.println("printing data");
                            }

                        }

                    } else {
                        // The finger is not on dot i, so a line is drawn from the anchor to the
                        // finger. The pale yellow colour stays in paintBrush, so the segment lines
                        // drawn below use it too.
                        lastX = touchX;
                        lastY = touchY;
                        paintBrush.setColor(Color.rgb(255, 255, 204));
                        if (!hideDrawing) {
                            canvas.drawLine(anchorX, anchorY, lastX, lastY, paintBrush);
                        }

                    }

                    if (dotSelected[i]) {
                        if (!hideDrawing) {
                            canvas.drawBitmap(onDot, dotX[i], dotY[i], paintBrush);
                        }
                    } else {
                        canvas.drawBitmap(offDot, dotX[i], dotY[i], paintBrush);
                    }


                }


            }


            // Joins consecutive selected dots centre to centre in stroke order; a single dot draws
            // no segment.
            currSelectedCount = selectedDots.size();
            if (currSelectedCount > 1) {
                for (int i = 0; i < currSelectedCount - 1; i++) {

                    if (!hideDrawing) {
                        canvas.drawLine(dotX[selectedDots.get(i)] + dotW, dotY[selectedDots.get(i)] + dotH, dotX[selectedDots.get(i + 1)] + dotW, dotY[selectedDots.get(i + 1)] + dotH, paintBrush);
                    }

                }
            }


        }


        /**
         * Runs once per finished stroke: encodes it, judges it according to status and
         * attemptCount, then clears all stroke state. Each index is stored plus one, so dots 0, 4,
         * 8 become "159".
         */
        private void reset() {
            System.out.println("<<< check inside reset 0");


            drawnPattern = "";
            for (int i = 0; i < selectedDots.size(); i++) {
                patternDigits.add(selectedDots.get(i) + 1);
                drawnPattern = drawnPattern + (selectedDots.get(i) + 1);
            }
            System.out.println("Locked data");
            patternDigits.clear();
            attemptCount++;
            if (attemptCount == 1) {
                System.out.println("<<< check inside reset entered time == 1");
                if (status == 1 || status == 3) {
                    System.out.println("<<< check inside reset if entered status == 1 || 3");
                    firstPattern = drawnPattern;
                    // Each dot adds exactly one digit, so length above 3 means at least four dots.
                    // A shorter pattern sets the count back to 0, so the next stroke counts as a
                    // first draw again.
                    if (firstPattern.length() > 3) {
                        System.out.println("<<< check inside reset redraw your lock");
                        patternText.setText("Redraw your lock pattern");
                    } else {
                        System.out.println("<<< check inside reset else");
                        attemptCount = 0;
                        Toast.makeText(getApplicationContext(), "Drag upto to 4 circle to set your pattern.", Toast.LENGTH_LONG).show();


                    }

                } else {
                    System.out.println("<<< check inside reset main else just before gonext");
                    System.out.println("Current pattern");

                    // Check mode (any status other than 1 or 3): a match with the stored pattern
                    // goes to proceed(); a miss sets the count back to 0 so every attempt is
                    // judged alone.
                    if (passwordStore.getPattern().equals(drawnPattern)) {
                        System.out.println("<<< check inside reset inside gonext loop");
                        proceed();
                    } else {
                        attemptCount = 0;
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.pindi_wrongattempt), Toast.LENGTH_LONG).show();
                    }

                }
            }
            // Reached only when the previous stroke left the count at 1, which in record mode
            // means a first pattern of four or more dots was kept. A mismatch clears both drafts
            // and restarts from the first draw.
            if (attemptCount == 2) {
                secondPattern = drawnPattern;

                System.out.println("Current entered_pin_1");
                System.out.println("Current entered_pin_2");

                if (firstPattern.equals(secondPattern)) {
                    proceed();

                } else {
                    attemptCount = 0;
                    firstPattern = "";
                    secondPattern = "";
                    Toast.makeText(getApplicationContext(), "Wrong Pattern Try Again", Toast.LENGTH_LONG).show();
                    patternText.setText("" + getResources().getString(R.string.pindi_drawyourlockpattern));
                }
            }

            // Cleared whatever the outcome, so the next touch begins in the search branch with no
            // lit dots or lines.
            anchorX = -100;
            anchorY = -100;
            lastX = -100;
            lastY = -100;
            startX = -100;
            startY = -100;
            endX = -100;
            endY = -100;
            selectedDots.clear();
            dots = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
            shouldConnect = false;

            for (int i = 0; i < dotSelected.length; i++) {
                dotSelected[i] = false;
            }

        }

        private void setTouchPoint(float x, float y) {
            touchX = x;
            touchY = y;
        }

        private void updateTouchPoint(float x, float y) {
            touchX = x;
            touchY = y;

        }

        /**
         * Only a stroke that actually hit a dot is judged; a lift after touching empty space
         * changes nothing.
         */
        private void onTouchUp() {
            System.out.println("On Touch Up " + shouldConnect);
            if (shouldConnect) {
                touchX = -100;
                touchY = -100;
                reset();
                invalidate();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Get the coordinates of the touch event.
            float eventX = motionEvent.getX();
            float eventY = motionEvent.getY();

            // Events only store the position and request a redraw. ACTION_CANCEL has no break, so
            // it also runs the ACTION_UP handling and ends the stroke.
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    setTouchPoint(eventX, eventY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateTouchPoint(eventX, eventY);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    System.out.println("In To action can");

                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    invalidate();
                    break;


            }
            // Returning true for ACTION_DOWN keeps the MOVE and UP events of the same gesture
            // coming to this view.
            return true;

        }

    }

    /**
     * Returns the dot lying between the last selected dot and {@code dot}, or "nodata" if there is none.
     */
    public String getNextDot(int dot) {
        // The last element of selectedDots is taken as the previous dot, so the list must not be
        // empty; onDraw only calls this after the starting dot was added. Pairs are keyed on the
        // touched dot: e.g. previous 8 and touched 0 lie on a diagonal, so "4" is returned if 4 is
        // not yet used. The caller parses the returned text as an index.
        System.out.println("getting to check  size " + selectedDots.size());
        if (dot == 0) {

            if (selectedDots.get(selectedDots.size() - 1) == 2) {
                if (!selectedDots.contains(1)) {
                    return "1";
                }
            } else if (selectedDots.get(selectedDots.size() - 1) == 6) {

                if (!selectedDots.contains(3)) {
                    return "3";
                }

            } else if (selectedDots.get(selectedDots.size() - 1) == 8) {

                if (!selectedDots.contains(4)) {
                    return "4";
                }

            }
        } else if (dot == 3) {
            if (selectedDots.get(selectedDots.size() - 1) == 5) {
                if (!selectedDots.contains(4)) {
                    return "4";
                }
            }

        } else if (dot == 6) {
            System.out.println("Locked data 2");
            if (selectedDots.get(selectedDots.size() - 1) == 0) {
                if (!selectedDots.contains(3)) {
                    return "3";
                }
            } else if (selectedDots.get(selectedDots.size() - 1) == 2) {
                if (!selectedDots.contains(4)) {
                    return "4";
                }
            } else if (selectedDots.get(selectedDots.size() - 1) == 8) {
                if (!selectedDots.contains(7)) {
                    return "7";
                }
            }
        } else if (dot == 1) {
            if (selectedDots.get(selectedDots.size() - 1) == 7) {
                if (!selectedDots.contains(4)) {
                    return "4";
                }
            }
        } else if (dot == 7) {
            if (selectedDots.get(selectedDots.size() - 1) == 1) {
                if (!selectedDots.contains(4)) {
                    return "4";
                }
            }
        } else if (dot == 2) {


            if (selectedDots.get(selectedDots.size() - 1) == 0) {
                if (!selectedDots.contains(1)) {
                    return "1";
                }
            } else if (selectedDots.get(selectedDots.size() - 1) == 6) {

                if (!selectedDots.contains(4)) {
                    return "4";
                }

            } else if (selectedDots.get(selectedDots.size() - 1) == 8) {

                if (!selectedDots.contains(5)) {
                    return "5";
                }

            }


        } else if (dot == 5) {
            if (selectedDots.get(selectedDots.size() - 1) == 3) {


                if (!selectedDots.contains(4)) {
                    return "4";
                }

            }

        } else if (dot == 8) {
            if (selectedDots.get(selectedDots.size() - 1) == 0) {

                if (!selectedDots.contains(4)) {
                    return "4";
                }
            } else if (selectedDots.get(selectedDots.size() - 1) == 2) {
                if (!selectedDots.contains(5)) {
                    return "5";
                }
            } else if (selectedDots.get(selectedDots.size() - 1) == 6) {
                if (!selectedDots.contains(7)) {
                    return "7";
                }
            }
        }

        return "nodata";

    }

    /**
     * In record modes firstPattern holds the confirmed pattern, and modes 1 and 3 save it through
     * LockPreferences. Every call also writes "on" to the pattern_enable preference before the
     * status-specific step.
     */
    public void proceed() {
        System.out.println("Current Go Next " + status);
        currentPattern = firstPattern;
        setPatternEnabled(true);

        System.out.println("<<<<<get current status is  " + status);
        if (status == 1) {
            LockPreferences store = new LockPreferences(getApplicationContext());
            store.setPattern(currentPattern);
            finish();
            startActivity(new Intent(getApplicationContext(), SetHint.class));
        }
        if (status == 2) {
            finish();


        }
        // Reset mode also saves the pattern, sets lock type 1 and clears the default-pin flag
        // after showing a confirmation toast.
        if (status == 3) {
            LockPreferences store = new LockPreferences(getApplicationContext());
            store.setPattern(currentPattern);
            finish();
            Toast.makeText(getApplicationContext(), "Passwrod reset sucessfully", Toast.LENGTH_LONG).show();
            passwordStore.setLockType(1);
            new AppSettings().setDefaultPin(this, false);


        }
        if (status == 4) {
            {
                // unlockedExit is set before finish() so onStop does not set Lockservice.unlocked
                // for this successful unlock.
                unlockedExit = true;
                finish();
                applyLockState();

                // lockTimeEnabled decides whether the current time or 0 is stored as the timeout.
                if (lockTimeEnabled) {
                    appSettings.setTimeout(this, System.currentTimeMillis());
                } else {
                    appSettings.setTimeout(this, 0);
                }


            }

        }
        if (status == 10) {
            finish();
            startActivity(new Intent(getApplicationContext(), AppLockActivity.class));

        }
    }

    /**
     * Any stop other than a successful mode-4 unlock sets Lockservice.unlocked to true.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!unlockedExit) {
            Lockservice.unlocked = true;
        }
    }

    /**
     * Stores "on" or "off" under the key pattern_enable in the preferences file of the same name;
     * commit() writes it before returning.
     */
    public void setPatternEnabled(boolean status) {
        SharedPreferences statusPreferences = getSharedPreferences("pattern_enable", Context.MODE_PRIVATE);
        SharedPreferences.Editor statusEditor = statusPreferences.edit();
        if (status) {
            statusEditor.putString("pattern_enable", "on");
        } else {
            statusEditor.putString("pattern_enable", "off");
        }
        statusEditor.commit();
    }


    /**
     * Back launches the home screen in mode 4 only; in every mode it then finishes and returns
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (status == 4) {
                System.out.println("here is my CURRENT STATUS if " + status);
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startMain.addCategory(Intent.CATEGORY_HOME);
                getApplicationContext().startActivity(startMain);

            }
            System.out.println("here is my CURRENT STATUS else " + status);

            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Puts the package's icon behind iconSet. With loadImage true the title becomes the app label,
     * otherwise the reset string; an unknown package leaves both views as they were.
     */
    public void loadAppHeader(String packageName, ImageView iconSet, TextView titleSet, boolean loadImage) {
        CharSequence appName;

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
            PackageManager packageManager = getPackageManager();
            iconSet.setBackgroundDrawable(packageManager.getApplicationIcon(appInfo));

            appName = packageManager.getApplicationLabel(appInfo);
            if (loadImage) {
                titleSet.setText("" + appName);
            } else {
                titleSet.setText("" + getResources().getString(R.string.pindi_passwordrest));
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

    }


    /**
     * Opens the store listing page for the given package id with ACTION_VIEW in a new task.
     */
    public void openPlayStore(Context context, String myAppPackageName) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myAppPackageName));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
            }
        }
    }

    /**
     * Acts on the stored exit-time value: 6 clears the screen status, 1 to 5 record the current
     * time as the exit time, and 0 or any other value changes nothing.
     */
    private void applyLockState() {
        if (passwordStore.getExitTime() == 6){
            passwordStore.setScreenStatus(false);
        }

        else if(passwordStore.getExitTime()==5||passwordStore.getExitTime()==4||passwordStore.getExitTime()==3||passwordStore.getExitTime()==2||passwordStore.getExitTime()==1){
            passwordStore.setExitTimeMillis(System.currentTimeMillis());
        }
        else if(passwordStore.getExitTime()== 0){
          }
        else{

        }

    }

}

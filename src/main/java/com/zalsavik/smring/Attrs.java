/*
 * Holds int id arrays, each followed by index constants whose values are positions in that array,
 * with every position covered by exactly one constant. Within each array the ids rise by one from
 * entry to entry, apart from a platform attribute or a decimal literal placed first, and no 0x7f01
 * id appears in two arrays. Constants are not declared in index order, so an index is read by
 * matching its value to an array position. Adding, removing or reordering an entry requires
 * renumbering the matching constants in step.
 */
package com.zalsavik.smring;

public final class Attrs {
	/**
	 * Twelve ids, 0x7f010001 to 0x7f01000c, indexed 0 to 11 once each, so
	 * ActionSheet_actionSheetTextSize = 11 selects the last entry, 0x7f01000c.
	 */
	public static final int[] ActionSheet = new int[] {
    	0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 
    	0x7f01000b, 0x7f01000c
    };
    public static final int ActionSheet_actionSheetBackground  = 0;
    public static final int ActionSheet_actionSheetPadding  = 8;
    public static final int ActionSheet_actionSheetTextSize  = 11;
    public static final int ActionSheet_cancelButtonBackground  = 1;
    public static final int ActionSheet_cancelButtonMarginTop  = 10;
    public static final int ActionSheet_cancelButtonTextColor  = 6;
    public static final int ActionSheet_otherButtonBottomBackground  = 4;
    public static final int ActionSheet_otherButtonMiddleBackground  = 3;
    public static final int ActionSheet_otherButtonSingleBackground  = 5;
    public static final int ActionSheet_otherButtonSpacing  = 9;
    public static final int ActionSheet_otherButtonTextColor  = 7;
    public static final int ActionSheet_otherButtonTopBackground  = 2;
    /**
     * A single entry; its only index, 0, selects 0x7f010000.
     */
    public static final int[] ActionSheets = new int[] {
		 0x7f010000
    };
    public static final int ActionSheets_actionSheetStyle  = 0;
    /**
     * Twenty ids from 0x7f010035 to 0x7f010048, indexed 0 to 19 with no repeats;
     * aebMainButtonSizeDp = 0 picks 0x7f010035 and aebRadius = 19 picks 0x7f010048.
     */
    public static final int[] AllAngleExpandableButton = new int[] {
		 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 
		 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048
     };
    public static final int AllAngleExpandableButton_aebAnimDurationMillis  = 5;
    public static final int AllAngleExpandableButton_aebBlurBackground  = 17;
    public static final int AllAngleExpandableButton_aebBlurRadius  = 18;
    public static final int AllAngleExpandableButton_aebButtonElevation  = 6;
    public static final int AllAngleExpandableButton_aebButtonGapDp  = 2;
    public static final int AllAngleExpandableButton_aebEndAngleDegree  = 4;
    public static final int AllAngleExpandableButton_aebIsSelectionMode  = 8;
    public static final int AllAngleExpandableButton_aebMainButtonRotateAnimDurationMillis  = 16;
    public static final int AllAngleExpandableButton_aebMainButtonRotateDegree  = 15;
    public static final int AllAngleExpandableButton_aebMainButtonSizeDp  = 0;
    public static final int AllAngleExpandableButton_aebMainButtonTextColor  = 9;
    public static final int AllAngleExpandableButton_aebMainButtonTextSizeSp  = 11;
    public static final int AllAngleExpandableButton_aebMaskBackgroundColor  = 7;
    public static final int AllAngleExpandableButton_aebRadius  = 19;
    public static final int AllAngleExpandableButton_aebRippleColor  = 14;
    public static final int AllAngleExpandableButton_aebRippleEffect  = 13;
    public static final int AllAngleExpandableButton_aebStartAngleDegree  = 3;
    public static final int AllAngleExpandableButton_aebSubButtonSizeDp  = 1;
    public static final int AllAngleExpandableButton_aebSubButtonTextColor  = 10;
    public static final int AllAngleExpandableButton_aebSubButtonTextSizeSp  = 12;
    /**
     * Fifteen ids from 0x7f01005b to 0x7f010069; the indices span 0 to 14, so endDegrees = 14
     * reads the last one and arcDistance = 0 the first.
     */
    public static final int[] ArcCircleProgressView = new int[] {
    	0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 
    	0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069
    };
    public static final int ArcCircleProgressView_arcBgColor  = 1;
    public static final int ArcCircleProgressView_arcDistance  = 0;
    public static final int ArcCircleProgressView_arcText  = 12;
    public static final int ArcCircleProgressView_dottedCircleCount  = 4;
    public static final int ArcCircleProgressView_dottedCircleRadius  = 5;
    public static final int ArcCircleProgressView_dottedDefaultColor  = 2;
    public static final int ArcCircleProgressView_dottedLineHeight  = 7;
    public static final int ArcCircleProgressView_dottedLineWidth  = 6;
    public static final int ArcCircleProgressView_dottedRunColor  = 3;
    public static final int ArcCircleProgressView_endDegrees  = 14;
    public static final int ArcCircleProgressView_lineDistance  = 8;
    public static final int ArcCircleProgressView_progressDesc  = 11;
    public static final int ArcCircleProgressView_progressMax  = 9;
    public static final int ArcCircleProgressView_progressTextSize  = 10;
    public static final int ArcCircleProgressView_startDegrees  = 13;
    /**
     * Three ids; minTextSize, precision and sizeToFit take 0, 1 and 2, in the order they are
     * declared.
     */
    public static final int[] AutofitTextView = new int[] {
    	0x7f010032, 0x7f010033, 0x7f010034
    };
    public static final int AutofitTextView_minTextSize  = 0;
    public static final int AutofitTextView_precision  = 1;
    public static final int AutofitTextView_sizeToFit  = 2;
    /**
     * Four ids from 0x7f010010; isRotating = 3 reads 0x7f010013 even though it is declared before
     * rotateToCenter = 2.
     */
    public static final int[] Circle = new int[] {
   		0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
    };
    
    public static final int Circle_circleBackground  = 0;
    public static final int Circle_firstChildPosition  = 1;
    public static final int Circle_isRotating  = 3;
    public static final int Circle_rotateToCenter  = 2;
    /**
     * Four ids, 0x7f01002e to 0x7f010031; civ_border_width = 0 picks 0x7f01002e and civ_fill_color
     * = 3 picks 0x7f010031.
     */
    public static final int[] CircleImageView = new int[] {
   		0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031
    };
    public static final int CircleImageView_civ_border_color  = 1;
    public static final int CircleImageView_civ_border_overlay  = 2;
    public static final int CircleImageView_civ_border_width  = 0;
    public static final int CircleImageView_civ_fill_color  = 3;
    /**
     * Three ids; startAngle = 0 reads 0x7f010049, sweepAngle = 1 reads 0x7f01004a and circleradius
     * = 2 reads 0x7f01004b.
     */
    public static final int[] CircleViewLayout = new int[] {
   		0x7f010049, 0x7f01004a, 0x7f01004b
    };
    public static final int CircleViewLayout_circleradius  = 2;
    public static final int CircleViewLayout_startAngle  = 0;
    public static final int CircleViewLayout_sweepAngle  = 1;
    /**
     * Four ids, 0x7f010051 to 0x7f010054, read by largeRadius = 0, smallRadius = 1,
     * centerRadiusArray = 2 and centerTextSizeSp = 3.
     */
    public static final int[] ConcentricCircleView = new int[] {
   		 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054
     };
     public static final int ConcentricCircleView_centerRadiusArray  = 2;
     public static final int ConcentricCircleView_centerTextSizeSp  = 3;
     public static final int ConcentricCircleView_largeRadius  = 0;
     public static final int ConcentricCircleView_smallRadius  = 1;
     /**
      * Three ids; ContentChooseView_backgrounds = 0 reads 0x7f01000d and
      * ContentChooseView_background = 1 reads 0x7f01000e, two names that differ only by the
      * trailing s.
      */
     public static final int[] ContentChooseView = new int[] {
   		 0x7f01000d, 0x7f01000e, 0x7f01000f
    };
    public static final int ContentChooseView_background  = 1;
    public static final int ContentChooseView_backgrounds  = 0;
    public static final int ContentChooseView_texts  = 2;
    /**
     * Six ids, 0x7f01006c to 0x7f010071; borderWidth = 0 picks the first and animate = 5 the last.
     */
    public static final int[] CustomToggleButton = new int[] {
   		 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 
    	0x7f010071
     };
     public static final int CustomToggleButton_animate  = 5;
     public static final int CustomToggleButton_borderWidth  = 0;
     public static final int CustomToggleButton_offBorderColor  = 1;
     public static final int CustomToggleButton_offColor  = 2;
     public static final int CustomToggleButton_onColor  = 3;
     public static final int CustomToggleButton_spotColor  = 4;
     
     /**
      * Three ids whose index constants come after the HoloCircularProgressBar array:
      * focus_focusing_id = 0, focus_success_id = 1, focus_fail_id = 2.
      */
     public static final int[] FocusImageView = new int[] {
    	 0x7f01002a, 0x7f01002b, 0x7f01002c
      };
    /**
     * Nine entries: the decimal 16842927 first, then 0x7f01001c to 0x7f010023.
     * HoloCircularProgressBar_android_gravity = 0 selects that decimal entry, and marker_arrow = 8
     * selects 0x7f010023.
     */
    public static final int[] HoloCircularProgressBar = new int[] {
    	 16842927, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 
    	 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
      };
    public static final int FocusImageView_focus_fail_id  = 2;
    public static final int FocusImageView_focus_focusing_id  = 0;
    public static final int FocusImageView_focus_success_id  = 1;
    public static final int HoloCircularProgressBar_android_gravity  = 0;
    public static final int HoloCircularProgressBar_marker_arrow  = 8;
    public static final int HoloCircularProgressBar_marker_progress  = 3;
    public static final int HoloCircularProgressBar_marker_visible  = 7;
    public static final int HoloCircularProgressBar_progress  = 2;
    public static final int HoloCircularProgressBar_progress_background_color  = 5;
    public static final int HoloCircularProgressBar_progress_color  = 4;
    public static final int HoloCircularProgressBar_stroke_width  = 1;
    public static final int HoloCircularProgressBar_thumb_visible  = 6;
    /**
     * Five ids, 0x7f01004c to 0x7f010050; rippleRadius = 0 picks the first and ripplePeriod = 4
     * the last.
     */
    public static final int[] RippleView = new int[] {
      	 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050
      };
     public static final int RippleView_rippleColor  = 3;
     public static final int RippleView_rippleCount  = 2;
     public static final int RippleView_rippleOffset  = 1;
     public static final int RippleView_ripplePeriod  = 4;
     public static final int RippleView_rippleRadius  = 0;
     /**
      * Nine entries: android.R.attr.scaleType at index 0, matching
      * RoundedImageView_android_scaleType = 0, then 0x7f010014 to 0x7f01001b for indices 1 to 8,
      * so riv_tile_mode_y = 8 reads 0x7f01001b.
      */
     public static final int[] RoundedImageView = new int[] {
      	android.R.attr.scaleType, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 
  		0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
       };
     public static final int RoundedImageView_android_scaleType  = 0;
     public static final int RoundedImageView_riv_border_color  = 3;
     public static final int RoundedImageView_riv_border_width  = 2;
     public static final int RoundedImageView_riv_corner_radius  = 1;
     public static final int RoundedImageView_riv_mutate_background  = 4;
     public static final int RoundedImageView_riv_oval  = 5;
     public static final int RoundedImageView_riv_tile_mode  = 6;
     public static final int RoundedImageView_riv_tile_mode_x  = 7;
     public static final int RoundedImageView_riv_tile_mode_y  = 8;
     /**
      * Five ids, 0x7f010024 to 0x7f010028, read by radius = 0, strokeWidth = 1, circleColor = 2,
      * ringColor = 3 and textColor = 4.
      */
     public static final int[] TasksCompletedView = new int[] {
      	 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028
       };
     public static final int TasksCompletedView_circleColor  = 2;
     public static final int TasksCompletedView_radius  = 0;
     public static final int TasksCompletedView_ringColor  = 3;
     public static final int TasksCompletedView_strokeWidth  = 1;
     public static final int TasksCompletedView_textColor  = 4;
     /**
      * One id, 0x7f01002d, read through TempImageView_animat_id = 0.
      */
     public static final int[] TempImageView = new int[] {
       	 0x7f01002d
       };
     public static final int TempImageView_animat_id  = 0;
     /**
      * Two ids; underline_color = 0 reads 0x7f01006a and underline_height = 1 reads 0x7f01006b.
      */
     public static final int[] UnderlineTextView = new int[] {
    	 0x7f01006a, 0x7f01006b
       };

     public static final int UnderlineTextView_underline_color  = 0;
     public static final int UnderlineTextView_underline_height  = 1;
     /**
      * Six ids, 0x7f010055 to 0x7f01005a; x_separator = 0 reads the first and x_disableEmoji = 5
      * the last.
      */
     public static final int[] XEditText = new int[] {
       	 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 
       	 0x7f01005a
        };
     public static final int XEditText_x_clearDrawable  = 2;
     public static final int XEditText_x_disableClear  = 1;
     public static final int XEditText_x_disableEmoji  = 5;
     public static final int XEditText_x_hidePwdDrawable  = 4;
     public static final int XEditText_x_separator  = 0;
     public static final int XEditText_x_showPwdDrawable  = 3;
}

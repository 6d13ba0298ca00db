package com.itheima.wheelpicker;

public final class R
{
  private R()
  {
  }
  
  public static final class array
  {
    public static final int WheelArrayDefault = 2130903040;
    public static final int WheelArrayWeek = 2130903041;
    
    private array() {}
  }
  
  public static final class attr
  {
    public static final int wheel_atmospheric = 2130969122;
    public static final int wheel_curtain = 2130969123;
    public static final int wheel_curtain_color = 2130969124;
    public static final int wheel_curved = 2130969125;
    public static final int wheel_cyclic = 2130969126;
    public static final int wheel_data = 2130969127;
    public static final int wheel_indicator = 2130969128;
    public static final int wheel_indicator_color = 2130969129;
    public static final int wheel_indicator_size = 2130969130;
    public static final int wheel_item_align = 2130969131;
    public static final int wheel_item_space = 2130969132;
    public static final int wheel_item_text_color = 2130969133;
    public static final int wheel_item_text_size = 2130969134;
    public static final int wheel_maximum_width_text = 2130969135;
    public static final int wheel_maximum_width_text_position = 2130969136;
    public static final int wheel_same_width = 2130969137;
    public static final int wheel_selected_item_position = 2130969138;
    public static final int wheel_selected_item_text_color = 2130969139;
    public static final int wheel_visible_item_count = 2130969140;
    
    private attr() {}
  }
  
  public static final class dimen
  {
    public static final int WheelIndicatorSize = 2131165184;
    public static final int WheelItemSpace = 2131165185;
    public static final int WheelItemTextSize = 2131165186;
    public static final int WheelMargins = 2131165187;
    
    private dimen() {}
  }
  
  public static final class id
  {
    public static final int center = 2131296307;
    public static final int left = 2131296467;
    public static final int right = 2131296569;
    public static final int wheel_date_picker_day = 2131296769;
    public static final int wheel_date_picker_day_tv = 2131296770;
    public static final int wheel_date_picker_month = 2131296771;
    public static final int wheel_date_picker_month_tv = 2131296772;
    public static final int wheel_date_picker_year = 2131296773;
    public static final int wheel_date_picker_year_tv = 2131296774;
    
    private id() {}
  }
  
  public static final class layout
  {
    public static final int view_wheel_date_picker = 2131427534;
    
    private layout() {}
  }
  
  public static final class string
  {
    public static final int Day = 2131623936;
    public static final int Month = 2131623937;
    public static final int Year = 2131623938;
    
    private string() {}
  }
  
  public static final class styleable
  {
    public static final int WheelPicker_wheel_atmospheric = 0;
    public static final int WheelPicker_wheel_curtain = 1;
    public static final int WheelPicker_wheel_curtain_color = 2;
    public static final int WheelPicker_wheel_curved = 3;
    public static final int WheelPicker_wheel_cyclic = 4;
    public static final int WheelPicker_wheel_data = 5;
    public static final int WheelPicker_wheel_indicator = 6;
    public static final int WheelPicker_wheel_indicator_color = 7;
    public static final int WheelPicker_wheel_indicator_size = 8;
    public static final int WheelPicker_wheel_item_align = 9;
    public static final int WheelPicker_wheel_item_space = 10;
    public static final int WheelPicker_wheel_item_text_color = 11;
    public static final int WheelPicker_wheel_item_text_size = 12;
    public static final int WheelPicker_wheel_maximum_width_text = 13;
    public static final int WheelPicker_wheel_maximum_width_text_position = 14;
    public static final int WheelPicker_wheel_same_width = 15;
    public static final int WheelPicker_wheel_selected_item_position = 16;
    public static final int WheelPicker_wheel_selected_item_text_color = 17;
    public static final int WheelPicker_wheel_visible_item_count = 18;
    public static final int[] WheelPicker;
    
    static
    {
      WheelPicker = new int[] { 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140 };
    }
    

    private styleable() {}
  }
}

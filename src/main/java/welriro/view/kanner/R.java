package welriro.view.kanner;

public final class R
{
	public static final class string
	{
		public static final int app_name = 2131165184;
	}

	public static final class drawable 
	{
		public static final int dot_blur = 2130837613;
		public static final int dot_focus = 2130837614;
		public static final int ic_launcher = 2130837652;
		public static final int loading = 2130837808;
	}

	public static final class style
	{
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
	}

	public static final class layout
	{
		public static final int kanner_layout = 2130903197;
	}

	public static final class id
	{
		public static final int ll_dot = 2131559095;
		public static final int vp = 2131559094;
		public static final int v_dot1 = 2131559096;
		public static final int v_dot2 = 2131559097;
	}

}

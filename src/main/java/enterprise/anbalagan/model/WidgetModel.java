/*
 * Read-only record of one widget placement. It holds the package, class, screen, x/y position and
 * spanX/spanY size, all as unvalidated strings, so callers must parse the numbers.
 */
package enterprise.anbalagan.model;

public class WidgetModel {

	private String packageName;
	private String className;
	private String screen;
	private String x;
	private String y;
	private String spanX;
	private String spanY;
	
	/**
	 * Leaves every field null.
	 */
	public WidgetModel() {
		super();
	}
	
	public WidgetModel(String packageName, String className, String screen, String x, String y, String spanX, String spanY) {
		this.packageName = packageName;
		this.className = className;
		this.screen = screen;
		this.x = x;
		this.y = y;
		this.spanX = spanX;
		this.spanY = spanY;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getScreen() {
		return screen;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getSpanX() {
		return spanX;
	}

	public String getSpanY() {
		return spanY;
	}
}

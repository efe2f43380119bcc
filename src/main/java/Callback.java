/**
 * Handlers for a confirmed or cancelled choice, each given a tag object.
 */
public abstract interface Callback {
	  public abstract void onConfirm(Object tag);
	  public abstract void onCancel(Object tag);
}

/*
 * Holds one page's screen size, edge positions, rotation, zoom values and view size for other code
 * to read and update through getters and setters; it does no computation itself. The constructor
 * fills in the document size, zoom multiplier, zoom factor, rotation, view size and alignment
 * flag. The left, top, right, bottom, density and scale fields stay 0 until a setter is called.
 */
package cn.com.evsaria.common.sign.view;

/*VectorInfo 
	 * Page size, position and zoom information
	 */
	public  class VectorInfo {
		/**
		 * Starts at 0 and changes only through setLeft and setBottom.
		 */
		private float left;;
		private float bottom;;
		/**
		 * Document width converted to the size of the screen
		 */
		private float actWidth;
		/**
		 * Document height converted to the size of the screen
		 */
		private float actHeight;
		private float right;
		private float top;
		/**
		 * the zoom Multiplier
		 */
		private float vector_imagezoom;
		/**
		 * Kept apart from vector_imagezoom; both are set by the constructor and read back
		 * unchanged.
		 */
		private float zoomFactor;
		/**
		 * Not set by the constructor; stays 0 until setDensity is called.
		 */
		private float density;
		private int rotate;
		private int viewHeight;
		private int viewWidth;
		/**
		 * Zoom ratio
		 */
		private float scale;
		/**
		 * The constructor always overwrites this initial true with its last argument.
		 */
		private boolean isPageAlign_WIDTH = true;
		
		/**
		 * Argument order is width, height, zoom multiplier, zoom factor, rotation, view width,
		 * view height, alignment, so view width comes before view height, unlike the document size
		 * pair's field order.
		 */
		public VectorInfo(float widthl, float heightl, float vector_imagezoomd,
				float zoomFactorl, int rotatel, int viewWidthl, int viewHeightl,
				boolean isPageAlign_WIDTHl) {
			actWidth = widthl;
			actHeight = heightl;
			rotate = rotatel;
			vector_imagezoom = vector_imagezoomd;
			viewWidth = viewWidthl;
			viewHeight = viewHeightl;
			zoomFactor = zoomFactorl;
			isPageAlign_WIDTH = isPageAlign_WIDTHl;
		}

		public int getViewWidth() {
			return viewWidth;
		}

		public void setViewWidth(int viewWidth) {
			this.viewWidth = viewWidth;
		}

		public float getDensity() {
			return density;
		}

		public void setDensity(float density) {
			this.density = density;
		}

		public float getVector_imagezoom() {
			return vector_imagezoom;
		}

		public void setVector_imagezoom(float vector_imagezoom) {
			this.vector_imagezoom = vector_imagezoom;
		}

		public float getActWidth() {
			return actWidth;
		}

		public void setActWidth(float actWidth) {
			this.actWidth = actWidth;
		}

		public float getLeft() {
			return left;
		}

		public void setLeft(float left) {
			this.left = left;
		}

		public float getBottom() {
			return bottom;
		}

		public void setBottom(float bottom) {
			this.bottom = bottom;
		}

		public float getRight() {
			return right;
		}

		public void setRight(float right) {
			this.right = right;
		}

		public float getTop() {
			return top;
		}

		public void setTop(float top) {
			this.top = top;
		}

		public float getZoomFactor() {
			return zoomFactor;
		}

		public void setZoomFactor(float zoomFactor) {
			this.zoomFactor = zoomFactor;
		}

		public int getRotate() {
			return rotate;
		}

		public void setRotate(int rotate) {
			this.rotate = rotate;
		}

		public float getActHeight() {
			return actHeight;
		}

		public void setActHeight(float actHeight) {
			this.actHeight = actHeight;
		}

		public int getViewHeight() {
			return viewHeight;
		}

		public void setViewHeight(int viewHeight) {
			this.viewHeight = viewHeight;
		}

		public float getScale() {
			return scale;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}

		public boolean isPageAlign_WIDTH() {
			return isPageAlign_WIDTH;
		}

		public void setPageAlign_WIDTH(boolean isPageAlign_WIDTH) {
			this.isPageAlign_WIDTH = isPageAlign_WIDTH;
		}
		
	}

/**
 * Paths are sorted by name, and position is the image id: GameCanvas.images and loadImageByID
 * index into this order.
 */
public interface ImageNames {

	/**
	 * Index 0 is "/baifen.png", which ImgFont draws for '%', and index 102 is "/number.png", the
	 * digit strip ImgFont cuts into 15 columns. Because ids are positions, inserting a path
	 * anywhere but the end shifts every later id, and hard-coded ids such as 0 and 102 would then
	 * load different images. As an interface field the array is implicitly public, static and
	 * final, so every implementing class sees it as imagePaths.
	 */
	final String[] imagePaths = new String[] { "/baifen.png", "/baolie1.png", "/baolie2.png", "/baolie3.png", "/caocao.png", "/cishu.png", "/denglu.png", "/diaoc.png", "/dikuang2.png", "/ditu.png",
			"/dtx001.png", "/dtx002.png", "/dtx003.png", "/dtx004.png", "/dtx005.png", "/dtx006.png", "/dtx007.png", "/dtx008.png", "/dtx009.png", "/dtx010.png", "/dtx011.png", "/dtx012.png",
			"/dtx013.png", "/dtx014.png", "/dtx015.png", "/dtx016.png", "/dtx017.png", "/dtx018.png", "/dtx019.png", "/dtx020.png", "/dtx021.png", "/dtx022.png", "/dtx023.png", "/dtx024.png",
			"/dtx025.png", "/dtx026.png", "/dtx027.png", "/dtx028.png", "/dtx029.png", "/dtx030.png", "/dtx999.png", "/ghcq.png", "/jdsr.png", "/jineng001.png", "/jineng002.png", "/jineng003.png",
			"/jineng004.png", "/jineng005.png", "/jineng006.png", "/jineng007.png", "/jineng008.png", "/jineng009.png", "/jineng010.png", "/jineng011.png", "/jineng012.png", "/jineng013.png",
			"/jineng014.png", "/jineng015.png", "/jineng016.png", "/jineng017.png", "/jineng018.png", "/jineng019.png", "/jineng020.png", "/jineng021.png", "/jineng022.png", "/jineng023.png",
			"/jineng024.png", "/jineng025.png", "/jineng026.png", "/jineng027.png", "/jineng028.png", "/jineng029.png", "/jineng030.png", "/jineng031.png", "/jineng032.png", "/jineng033.png",
			"/jineng034.png", "/jineng035.png", "/jineng036.png", "/jineng037.png", "/jineng038.png", "/jineng039.png", "/jineng040.png", "/jineng041.png", "/jineng042.png", "/jineng043.png",
			"/jineng044.png", "/jineng045.png", "/jineng046.png", "/jineng047.png", "/jineng048.png", "/jineng049.png", "/jineng050.png", "/jineng051.png", "/lebusishu.png", "/liang.png",
			"/liebei.png", "/logozi.png", "/longl.png", "/menubg.png", "/nanman1.png", "/nanman2.png", "/number.png", "/qiao.png", "/shandian.png", "/shuzi1.png", "/splash22.png", "/splash23.png",
			"/ssx.png", "/sui1.png", "/sui2.png", "/sunquan.png", "/taoyuan.png", "/thd.png", "/toumingdi.png", "/wanjian.png", "/wgfd.png", "/wzsy2.png", "/xiaoguo4.png", "/xiaoguo5.png",
			"/xiaoguo6.png", "/xtx001.png", "/xtx002.png", "/xtx003.png", "/xtx004.png", "/xtx005.png", "/xtx006.png", "/xtx007.png", "/xtx008.png", "/xtx009.png", "/xtx010.png", "/xtx011.png",
			"/xtx012.png", "/xtx013.png", "/xtx014.png", "/xtx015.png", "/xtx016.png", "/xtx017.png", "/xtx018.png", "/xtx019.png", "/xtx020.png", "/xtx021.png", "/xtx022.png", "/xtx023.png",
			"/xtx024.png", "/xtx025.png", "/xtx026.png", "/xtx027.png", "/xtx028.png", "/xtx029.png", "/xtx030.png", "/xtx999.png", "/zhouy.png" };
}

package cn.com.evsaria.obh.onlinebidding.py;

/**
 * The file explorer of onlinebidding, under the name py.MaterialsFileActivity uses.
 */
public class ExDialog extends cn.com.evsaria.obh.onlinebidding.ExDialog {
}

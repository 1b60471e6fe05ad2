/*
 * Stand-in for China Telecom's Egame pay SDK (see EgamePay): the exit prompt listener.
 */
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
    void exit();

    void cancel();
}

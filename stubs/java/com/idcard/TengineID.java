// Stand-in for the TuRui OCR engine's TengineID constants.
package com.idcard;

public enum TengineID {
    TUNCERTAIN, TIDCARD2, TIDBANK, TIDLPR, TIDJSZCARD, TIDXSZCARD, TIDBIZLIC, TIDTICKET, TIDSSCCARD, TIDPASSPORT
}
